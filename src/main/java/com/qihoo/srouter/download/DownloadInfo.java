package com.qihoo.srouter.download;

/**
 * Response metadata; the defaults mean no range support and zero length.
 */
class DownloadInfo {
	public boolean supportsRange = false;
	public String url;
	public String etag;
	public String contentType;
	public String lastModified;
	public String checksum;
	public int statusCode = 0;
	public long contentLength = 0;
}
