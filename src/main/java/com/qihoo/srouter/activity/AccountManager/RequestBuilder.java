/*
 * Collects the parts of a GET-style API address: scheme, host, path and URL-encoded query
 * parameters, plus a cookie for the request header. buildUri assembles them once and caches the
 * result, so every setter and addParam call must come before the first buildUri.
 */
package com.qihoo.srouter.activity.AccountManager;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {
    private static String DEFAULT_CHARSET = "UTF-8";
    private String customUrl;
    private String scheme = "http";
    private String host = "api.service.example";
    private String path = "/intf.php";
    private URI uri;
    private String cookie;
    /**
     * Null until the first addParam, which lets buildUri leave out the query entirely.
     */
    private List params;

    /**
     * Duplicate keys are kept and sent in insertion order.
     */
    public void addParam(String key, String value){
        if (this.params == null){
            this.params = new ArrayList();
        }
        NameValuePair param = new BasicNameValuePair(key, value);
        this.params.add(param);
    }

    public List getParams(){
        return this.params;
    }
    public void setHost(String h){
        this.host = h;
    }

    public void setPath(String p){
        this.path = p;
    }

    public String getHost(){
        return this.host;
    }

    public String getPath(){
        return this.path;
    }

    public void setCookie(String cookie){
        this.cookie = cookie;
    }

    public URI buildUri(){
        if (this.uri == null){
            try{
                String params = null;
                if (this.customUrl == null){
                    String h = getHost();
                    String p = getPath();
                    if ((this.params != null) && (this.params.size() != 0)){
                        params = URLEncodedUtils.format(this.params, DEFAULT_CHARSET);
                    }
                    this.uri = URIUtils.createURI(this.scheme, h, -1, p, params, null);
                }else{
                    this.uri = new URI(this.customUrl);
                }
            }catch (Exception ee){

            }
        }
        return this.uri;
    }

    public String getCookie(){
        return this.cookie;
    }
}
