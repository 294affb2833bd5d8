package com.qihoo.srouter.download;

/**
 * Response metadata of the last reply; the header fields stay null until a reply carries them.
 */
class DownloadInfo {
	public boolean supportsRange = false;
	public String mHeaderContentLocation;
	public String mHeaderETag;
	public String mMimeType;
	public String mHeaderContentDisposition;
	public String checksum;
	public int statusCode = 0;
	public String mHeaderContentLength;
}
