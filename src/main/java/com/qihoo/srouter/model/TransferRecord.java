/*
 * Mutable record of transfer counters, sizes and a key/secret pair. matchesKeys is its only logic:
 * it compares a caller's key and secret against the stored pair.
 */
package com.qihoo.srouter.model;

import android.text.TextUtils;

public class TransferRecord {
	private String key;
    private String secret;
    private String title;
	private int count;
	private long total;
	private long modified;
	private long size;
	private long used;
	private String path;
	
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public long getModified() {
		return modified;
	}
	public void setModified(long modified) {
		this.modified = modified;
	}
	/**
	 * total, title, used and path can be set but are never read back here.
	 */
	public void setTotal(long total){
		this.total = total;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public void setUsed(long used){
		this.used = used;
	}
	public void setPath(String path){
		this.path = path;
	}
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public String getSecret() {
        return secret;
    }
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	// Compares case-insensitively; empty stored values are normalized to "" on the way.
	public boolean matchesKeys(String key, String secret) {
	    key = TextUtils.isEmpty(key)? "":key;
	    secret = TextUtils.isEmpty(secret)? "":secret;
	    
	    // Side effect: a null stored key or secret is overwritten with "", so getKey and getSecret
	    // return "" rather than null after any call.
	    this.key = TextUtils.isEmpty(this.key)? "":this.key;
	    this.secret = TextUtils.isEmpty(this.secret)? "":this.secret;
	    
	    // Example: ("AB", "x") matches a stored ("ab", "X"), and a null argument matches an empty
	    // stored value.
	    String pair1 = key+"_"+secret;
	    String pair2 = this.key+"_"+this.secret;
	    return pair1.equalsIgnoreCase(pair2);
	}
}
