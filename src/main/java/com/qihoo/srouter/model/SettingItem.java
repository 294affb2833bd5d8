/*
 * A plain holder for one settings row. It has a title and a summary, integer type, level and code
 * that start at 0, and an enabled flag that starts false. It has only accessors; nothing here
 * checks or interprets the values.
 */
package com.qihoo.srouter.model;

public class SettingItem {
	
	private String title;
    private String summary;
    private int type = 0;
    private int level = 0;
    private int code = 0;
    private boolean enabled;

	public int getType() {
        return type;
    }
    
	public void setTitle(String str) {
        title = str;
    }
    
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public int getLevel() {
        return level;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public int getCode() {
        return code;
    }
    
    public void setCode(int code) {
        this.code = code;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getSummary() {
        return summary;
    }
    
    public void setSummary(String str) {
        summary = str;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
}
