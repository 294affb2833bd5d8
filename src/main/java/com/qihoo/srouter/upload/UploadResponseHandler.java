/*
 * Reads the router's reply to one chunk POST, decrypts it with the thread's requestBody key and
 * updates the shared UploadChunk. A reply with vdata.status 0 advances bytesSent by one chunk and
 * reports progress. Every other outcome cancels the chunk's request and adds one to the thread's
 * retryCount. Callers get null in every case.
 */
package com.qihoo.srouter.upload;

import java.io.IOException;
import java.io.InputStream;

import com.qihoo.srouter.http.HttpHelper;
import com.qihoo.srouter.util.CryptoUtils;
import com.qihoo.srouter.util.JsonUtil;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

class UploadResponseHandler
  implements ResponseHandler
{
  final UploadChunk chunk;
  final ChunkUploadThread owner;
  
  UploadResponseHandler(ChunkUploadThread owner, UploadChunk chunk)
  {
    this.owner = owner;
    this.chunk = chunk;
  }
  
  public Object handleResponse(HttpResponse httpResponse)
  {
    return parseResponse(httpResponse);
  }
  
  /**
   * The failure cases are a null response, a null status line, a body that yields no JSON object,
   * missing vdata, a nonzero status, or any exception while reading.
   */
  public String parseResponse(HttpResponse httpResponse)
  {
    if (httpResponse == null)
    {
      this.chunk.cancel();
      this.owner.retryCount =  (1 + this.owner.retryCount);
      return null;
    }
    StatusLine statusLine = httpResponse.getStatusLine();
    com.qihoo.srouter.util.Logger.debug("UploadThread", "handleResponse statusLine = " + statusLine);
    if (statusLine == null)
    {
      this.chunk.cancel();
      this.owner.retryCount =  (1 + this.owner.retryCount);
      return null;
    }
    InputStream is = null;
    try
    { 
      is = HttpHelper.getContent(httpResponse.getEntity());
      String json = HttpHelper.readString(is);
      this.chunk.cancel();
      JSONObject result;
      if (is != null) {
    	  try {
    		  is.close();
    	  } catch (IOException e) {
    		  com.qihoo.srouter.util.Logger.warning("UploadThread", "handleResponse", e);
    	  }
      } 
      // Must use the same key bytes that encrypted this request's fields in uploadChunk.
      String decryptedData = CryptoUtils.decryptAes(this.owner.requestBody, json);
      result = JsonUtil.parseJsonObject(decryptedData);
      if (result == null) {
        this.chunk.cancel();
        this.owner.retryCount =  (1 + this.owner.retryCount);
        return null;
    } else {
    	com.qihoo.srouter.util.Logger.debug("UploadThread", "handleResponse retJson = " + result.toString());
        JSONObject vdata = result.optJSONObject("vdata");
        if (vdata == null) {
        	this.chunk.cancel();
        	this.owner.retryCount =  (1 + this.owner.retryCount);
        	return null;
        } else {
	        // A missing status reads as -1 and so counts as a failure.
	        int statusCode = vdata.optInt("status", -1);
	        if (statusCode == 0) {
	        	// Example with total 10000000: replies raise bytesSent to 4194304, then 8388608,
	        	// then 12582912. The last is clamped to 10000000 and marks the task SUCCESS, which
	        	// ends run's loop.
	        	this.chunk.bytesSent +=  ChunkUploadThread.chunkSize;
				if (this.chunk.bytesSent >= this.chunk.totalBytes) {
					this.owner.params.setStatus(Uploads.STATUS_SUCCESS);
					this.chunk.bytesSent = this.chunk.totalBytes;
				}
				this.owner.reportProgress(this.owner.context, this.owner.entry.getKey(), this.chunk.bytesSent);
	        } else {
	        	this.chunk.cancel();
	        	this.owner.retryCount =  (1 + this.owner.retryCount);
	        	return null;
	        }
		}
    }
    } catch (Exception e) {
    	try {
			com.qihoo.srouter.util.Logger.warning("UploadThread", "handleResponse", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e2) {
					com.qihoo.srouter.util.Logger.warning("UploadThread",
							"handleResponse", e2);
				}
			}
		}
    	this.chunk.cancel();
    	this.owner.retryCount =  (1 + this.owner.retryCount);
    	return null;
    } finally {
    	if (is != null) {
			try {
				is.close();
			} catch (IOException e2) {
				com.qihoo.srouter.util.Logger.warning("UploadThread",
						"handleResponse", e2);
			}
		}
    }
    
    return null;
  }
}
