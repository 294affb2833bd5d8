/*
 * Public-field holder for a media file's path, thumbnail path and size.
 */
package com.qihoo.srouter.model;

public class MediaInfo
{
    public String path = null;
    
    public String thumbnail_path = null;
    
    public long size = 0;
}
