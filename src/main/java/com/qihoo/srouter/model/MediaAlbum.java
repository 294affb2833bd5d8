/*
 * Public-field holder for an album's bucket id, name, item count and thumbnail path.
 */
package com.qihoo.srouter.model;

public class MediaAlbum
{
    
    public String bucket_id = null;
    
    public String bucket_name = null;
    
    public long bucket_num = 0;

    public String thumbnail_path = null;
}
