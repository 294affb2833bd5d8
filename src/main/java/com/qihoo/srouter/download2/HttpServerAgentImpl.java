/*
 * Runs the HTTP requests for the download package through one shared instance. GET and POST calls
 * go through HttpConnectionFactory or an AndroidHttpClient, and the answer comes back as an open
 * stream, a boolean, raw bytes or a string. Most failures are caught and turned into null, false
 * or a small JSON error string with errno and errmsg, so callers check the result rather than
 * catch. doInputStream and doGetSendSimpleContent hand their work to HttpRetryTask by supplying
 * doWork, isSuccess and reslease. Static helpers close connections and streams and build the
 * callback JSON envelope.
 */
package com.qihoo.srouter.download2;

import android.content.Context;
import android.net.Proxy;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现于server通信具体内容类
 * 只完成基本请求
 */
public class HttpServerAgentImpl implements HttpServerAgent {
	/**
	 * Single shared agent, created lazily by getInstance.
	 */
	private static HttpServerAgent	instance	= null;
	public static final int         MODEL_LOGIN                 = 1;
	public static final int         MODEL_AUTHORIZATIONCODE     = 2;
	public static final int         MODEL_ACCESSTOKEN           = 3;
	
	private static String			tag = "HttpServerAgentImpl";
	
	/**
	 * Guards only the creation step in getInstance; once instance is set, callers return it
	 * without locking.
	 */
	private static Lock lock = new ReentrantLock();
	private final HttpConnectionFactory mHttpConnectionFactory;
	/**
	 * Checks instance again after taking the lock, so two threads that both saw null create only
	 * one agent.
	 */
	public static HttpServerAgent getInstance() {
		if (instance == null) {
			try {
				lock.lock();
				if (instance == null) {
					instance = new HttpServerAgentImpl();
				}
			} finally {
				lock.unlock();
			}
		}
		return instance;
	}
	
	/**
	 * Private so that instances come only from getInstance; every request method here uses the one
	 * factory created here.
	 */
	private HttpServerAgentImpl() {
		mHttpConnectionFactory = new HttpConnectionFactory();
	}
	
	/**
	 * Reads the stream to its end in 1 KB chunks and closes both streams. If buffering runs out of
	 * memory it asks for garbage collection and returns null, so callers must handle a null array.
	 */
	private byte[] readInputStream(InputStream inputStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = 0;

        try {
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            while ((len = inputStream.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            outSteam.close();
            inputStream.close();
            return outSteam.toByteArray();
        } catch (OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
            return null;
        }
		
	}
	private String getUpdateSelfExceptionMessage(String exceptionMsg) {
		String reultJsonString = "{\"errno\":\"" 
				+ "-10" 
				+ "\",\"errmsg\":\""
			    + exceptionMsg
			    + "\"}";
		return reultJsonString;
	}
	/**
	 * Disconnects conn when it is non-null and prints and swallows any exception, so it can be
	 * called from catch blocks without a second try.
	 */
	public static void releaseConnection(HttpURLConnection conn) {
		if (conn != null) {
			try {
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Null-tolerant close that prints and swallows any exception, like releaseConnection.
	 */
	public static void releaseStream(InputStream inputStream) {
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void releaseStream(OutputStream outputStream) {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public boolean doPostSendSimpleContent(String url, String params) {
		return false;
	}

	public String doGetNoRetry(String url) {
		return null;
	}
	
	/**
	 * Pairs an open connection with its response stream, already gzip-decoded when the server said
	 * so. Whoever receives it owns both and must close them, for example with releaseStream and
	 * releaseConnection.
	 */
	public static class InputConnection {
		public HttpURLConnection mConn = null;
		public InputStream mInputStream = null;
		public InputConnection(HttpURLConnection conn, InputStream inputStream) {
			mConn = conn;
			mInputStream = inputStream;
		}
	}
	/**
	 * Opens a GET to url and returns the connection with a readable body stream, or null on
	 * failure. Any status other than 200 throws inside doWork, so the catch releases the
	 * connection and returns null, which isSuccess then reports as a failure.
	 */
	public InputConnection doInputStream(String url) {
		HttpRetryTask<String, InputConnection> httpRetryTask = new HttpRetryTask<String, InputConnection>() {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			public  InputConnection doWork(String... param) {
				InputConnection connection = null;
				try {
					conn = mHttpConnectionFactory.newGetHttpConnection(param[0]);
					// The header is read before the stream is opened. The check below is an exact
					// match, so "gzip" is decoded but "GZIP" is not.
					String encode = conn.getHeaderField("content-encoding");
					int responseCode = conn.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_OK) {
						releaseConnection(conn);
						throw new IOException();
					}
					boolean gzip = "gzip".equals(encode);
					if (gzip) {
						inputStream =  new GZIPInputStream(conn.getInputStream());
					} else {
						inputStream = conn.getInputStream();
					}
					connection = new InputConnection(conn, inputStream);
				} catch (Exception e) {
					e.printStackTrace();
					// Releases whatever was opened before the failure; both helpers accept null.
					releaseConnection(conn);
					releaseStream(inputStream);
				}
				return connection;
				
			}
			public void reslease() {
				
			}
			// A null connection is the only failure signal that doWork gives.
			public boolean isSuccess(InputConnection bs) {
				return bs != null;
			}

		};

		return httpRetryTask.execute(url);
	}
	
    /**
     * Errno values placed in the JSON error strings of doGetHttpResp. Timeouts map to -10 and
     * every other caught network error maps to -11.
     */
    public static class ErrorNo {
        public static final int TIME_OUT = -10;
        public static final int NET_WORK_ERROR = -11;
    }

    /**
     * Posts params as a URL-encoded form in strEnc and returns the body as a string. Unlike the
     * other methods here, it throws instead of returning an error value: a non-200 status or a
     * missing entity raises ClientProtocolException.
     */
    @Override
    public String postToUrl(Context context, String urlString,
                            HashMap<String, String> params, String strEnc)
            throws IOException {
        AndroidHttpClient client = AndroidHttpClient.newInstance(
                System.getProperty("http.agent"), context);
        try {
            HttpClientParams.setRedirecting(client.getParams(), true);

            HttpPost request = new HttpPost(urlString);
            // When params is null or empty, the POST is sent with no body.
            if (params != null && params.size() > 0) {
                List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                for (String key : params.keySet()) {
                    String value = params.get(key);
                    nvps.add(new BasicNameValuePair(key, value));
                }
                request.setEntity(new UrlEncodedFormEntity(nvps, strEnc));
            }

            // Routes through the device's default proxy only when both a host and a positive port
            // are set; otherwise the request goes direct.
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
                ConnRouteParams.setDefaultProxy(request.getParams(), proxy);
            }

            // Asks for a gzip body. getUngzippedContent below decodes it when the response is
            // compressed, so both cases reach the string conversion as plain bytes.
            AndroidHttpClient.modifyRequestToAcceptGzipResponse(request);
            HttpResponse response = client.execute(request);
            int httpCode = response.getStatusLine().getStatusCode();
            if (200 != httpCode) {
                throw new ClientProtocolException(String.format(
                        "The status code of http is not SC_OK(200):%s,\r\n\turl=%s",
                        httpCode, urlString));
            }
            HttpEntity entity = response.getEntity();
            String strResult = null;
            if (null == entity) {
                throw new ClientProtocolException("No content to be sended");
            }
            // A length of -1 marks the size as unknown, because the decoded length differs from
            // the compressed one.
            InputStreamEntity unzipped = new InputStreamEntity(
                    AndroidHttpClient.getUngzippedContent(entity), -1);
            // Copying the content type lets EntityUtils use a charset from the response header;
            // ISO-8859-1 applies only when the header names none.
            unzipped.setContentType(entity.getContentType());
            strResult = EntityUtils.toString(unzipped, "ISO-8859-1");
            return strResult;
        } finally {
            // Runs on every path, including the thrown status and entity errors, so the client is
            // never left open.
            client.close();
        }
    }

	private String getContentSuccessMessage(InputStream inputStream) throws Exception {
		String inputStr = new String(readInputStream(inputStream));
		StringBuffer sb = new StringBuffer();
		if (inputStr.startsWith("<!--")) {
			int pos = inputStr.indexOf("{");
			sb.append(inputStr.substring(pos + 1));
		} else {
			sb.append(inputStr);
		}
		return sb.toString();
	}
	
	private String getContentExceptionMessage(String exceptionMsg) {
		String reultJsonString = "{\"errno\":\"" 
				+ "-1" 
				+ "\",\"errmsg\":\""
			    + exceptionMsg
			    + "\"}";
		return reultJsonString;
	}
	/**
	 * Builds an error JSON whose errno is a bare number. For example, errNo -11 and message
	 * "reset" give {"errno":-11,"errmsg":"reset"}.
	 */
	private String getContentExceptionMessage(int errNo, String exceptionMsg) {
        String reultJsonString = "{\"errno\":"
                + errNo
                + ",\"errmsg\":\""
                + exceptionMsg
                + "\"}";
        return reultJsonString;
    }
	
	/**
	 * Returns the body of the POST as UTF-8 text, or null when the post failed or the body could
	 * not be read.
	 */
	public String doPostHttpResp(List<NameValuePair> params, String submitUrl ,String cookie) {
		HttpResponse r = doPostFullHttpResp(params, submitUrl, cookie);
		return getHttpRespContent(r);
	}
	
	/**
	 * Reads the whole entity as UTF-8 and closes the stream in finally. A null response gives
	 * null, and any exception while reading is swallowed, which also leaves null.
	 */
	public String getHttpRespContent(HttpResponse r) {
		String respContent = null;
        InputStream input = null;
        try {
            if (r != null) {
                input = r.getEntity().getContent();
                respContent = new String(streamToBytes(input),"UTF-8");
            }
        } catch (Exception e) {
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
		return respContent;
	}
	
	/**
	 * Returns the factory's response, or null when it throws an SSL handshake, I/O or timeout
	 * exception, so callers must check for null before reading.
	 */
	public HttpResponse doPostFullHttpResp(List<NameValuePair> params, String submitUrl ,String cookie) {
		HttpResponse response = null;
		try {
			response = mHttpConnectionFactory.createPostHttpClientConnection(params, submitUrl ,cookie);
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (TimeoutException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * GETs requestUrl with cookie and returns the UTF-8 body. Failures come back as an error JSON
	 * string instead of an exception: errno -10 for TimeoutException and -11 for the I/O family. A
	 * null response from the factory returns null.
	 */
	public String doGetHttpResp(String requestUrl, String cookie) {
		String respContent = null;
		InputStream input = null;
		try {
		    HttpResponse r = mHttpConnectionFactory.createGetHttpClientConnection(requestUrl, cookie);
		    if (r != null) {
                    r.getStatusLine().getStatusCode();

                    input = r.getEntity().getContent();
                    respContent = new String(streamToBytes(input),"UTF-8");
            }
		} catch (SSLHandshakeException e) {
		    e.printStackTrace();
		    respContent = getContentExceptionMessage(ErrorNo.NET_WORK_ERROR, e.getMessage());
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			respContent = getContentExceptionMessage(ErrorNo.NET_WORK_ERROR, e1.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			respContent = getContentExceptionMessage(ErrorNo.NET_WORK_ERROR, e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			respContent = getContentExceptionMessage(ErrorNo.NET_WORK_ERROR, e.getMessage());
		} catch (TimeoutException e) {
			e.printStackTrace();
			respContent = getContentExceptionMessage(ErrorNo.TIME_OUT, e.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return respContent;
	}
	
    /**
     *
     * 将流进行字节数组输出。
     *
     * @param input 要转化的输入流。
     * @return 对应输入流字节数组。
     */
    public byte[] streamToBytes(InputStream input) {
        // Starts empty and grows as chunks are appended.
        ByteArrayBuffer byteArray = new ByteArrayBuffer(0);
        int count = 0;
        byte[] bufferBytes = new byte[1024];
        try {
            // Stops on -1 at end of stream and also on a zero-byte read. An IOException ends the
            // loop and returns the bytes gathered so far. The stream is not closed here; callers
            // close it.
            while ((count = input.read(bufferBytes)) > 0) {
                byteArray.append(bufferBytes, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray.toByteArray();
    }
	
	/**
	 * Wraps content in the callback envelope. Content that is empty or not valid JSON becomes an
	 * empty-string content field. For example, (0, "ok", {"a":1}) yields
	 * {"error_code":"0","error_msg":"ok","content":{"a":1}}.
	 */
	public static   String getCallBackJsonData(int errorCode, String errorMsg, String content) {
        JSONObject contentJson = null;
        try {
            if (!TextUtils.isEmpty(content)) {
                contentJson = new JSONObject(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getCallbackJsonData(errorCode, errorMsg, contentJson).toString();
    }

    public static   JSONObject getCallbackJsonData(int errorCode, String errorMsg, JSONObject object) {
        // The code is stored as a string, so 0 becomes "0".
        String errorCodeResult = String.valueOf(errorCode);

        JSONObject result = new JSONObject();

        try {
            result.put("error_code", errorCodeResult);
            result.put("error_msg", errorMsg);
            // A null object becomes an empty string, so the content key is always present.
            result.put("content", object == null ? "" : object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
	
	/**
	 * Returns true only when a GET to url answers 200; every exception is printed and counts as
	 * false. The connection is kept in a field so that reslease can disconnect it after doWork.
	 */
	public boolean doGetSendSimpleContent(String url) {
	    
	    HttpRetryTask<String, Boolean> httpRetryTask = new HttpRetryTask<String, Boolean>() {
	        HttpURLConnection conn = null;
            public Boolean doWork(String... param) {
                try {
                    conn = mHttpConnectionFactory.newGetHttpConnection(param[0]);
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            // Unboxes the result of doWork, which always returns true or false and never null.
            public boolean isSuccess(Boolean bs) {
                return bs;
            }
            public void reslease() {
                releaseConnection(conn);
            }
            
            
        };
        return httpRetryTask.execute(url);
    }
}
