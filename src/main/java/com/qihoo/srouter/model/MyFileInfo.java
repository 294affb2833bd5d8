/*
 * Models one file or folder entry that can be listed and uploaded. Name, size and modification
 * time live in the base resource inherited from UploadResInfo, and the accessors here read and
 * write through it, while the directory path and folder flag are kept in this class. The entry
 * also picks a drawable icon from the folder flag or the file extension, and joins path and name
 * into a full file name. It counts as an upload only when the inherited upload server URL is
 * non-empty.
 */
package com.qihoo.srouter.model;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.upload.UploadBaseResource;
import com.qihoo.srouter.upload.UploadResInfo;

public class MyFileInfo extends UploadResInfo {
	
    /**
     * Directory prefix that getAbsoluteFileName joins straight onto the name with no separator in
     * between, so it should end with "/"; the shorter constructors set it to "".
     */
    private String absolutePath;
    private boolean isFolder;
    /**
     * super(context) supplies the base resource that the name, size and time are then written
     * into.
     */
    public MyFileInfo(Context context, String name, long size, long lastModifTime, String absolutePath, boolean isFolder) {
    	super(context);
    	
    	mBaseRes.setName(name);
    	mBaseRes.setSize(size);
    	mBaseRes.setLastModifTime(lastModifTime);
    	
        this.absolutePath = absolutePath;
        this.isFolder = isFolder;
    }
    
    /**
     * The shorter constructors chain here, defaulting time to 0, path to "" and folder to false.
     */
    public MyFileInfo(Context context, String name, long size, long lastModifTime, String absolutePath) {
    	this(context, name, size, lastModifTime, absolutePath, false);
    }
    
    public MyFileInfo(Context context, String name, long size) {
    	this(context, name, size, 0L, "", false);
    }

    public MyFileInfo(Context context, String name) {
        this(context, name, 0, 0, "", false);
    }
    
    public MyFileInfo(Context context) {
        this(context, "", 0, 0, "", false);
    }
    
    /**
     * Keeps the given resource object itself in place of the one made by super, so later setters
     * on this entry change it for every holder of that object; absolutePath stays null and
     * isFolder false.
     */
    public MyFileInfo(Context context, UploadBaseResource baseInfo) {
    	super(context);
    	
    	mBaseRes = baseInfo;
    }

    public String getName(){
        return mBaseRes.getName();
    }
    public void setName(String name){
    	mBaseRes.setName(name);
    }
    
    public long getSize(){
        return mBaseRes.getSize();
    }
    public void setSize(long size){
    	mBaseRes.setSize(size);
    }
    
    public long getLastModifiedTime(){
        return mBaseRes.getLastModifTime();
    }
    public void setLastModifiedTime(long lastModifTime){
    	mBaseRes.setLastModifTime(lastModifTime);
    }
    
    public boolean isFolder(){
        return isFolder;
    }
    public void setFolder(boolean isFolder){
        this.isFolder = isFolder;
    }

    /**
     * A folder always gets the folder icon whatever its name; only files go through the extension
     * lookup.
     */
    public int getFileIconId(){
        int fileIconId = R.drawable.ic_myfile_file_unknown;
        String name = getName();
        if(isFolder()){
            fileIconId = R.drawable.ic_myfile_folder_unknown;
        }else{
            fileIconId = getFileIconId(name);
        }
        return fileIconId;
    }

    /**
     * Lowercases first, so matching ignores case, and the first suffix in the chain to match wins.
     * A name with no listed extension keeps the unknown-file icon, and a null name throws
     * NullPointerException at toLowerCase. Example: "Report.PPTX" becomes "report.pptx", which
     * fails ".ppt" because endsWith checks the last characters, so it reaches the pptx icon.
     */
    public static int getFileIconId(String fileName){
    	int fileIconId = R.drawable.ic_myfile_file_unknown;
        fileName = fileName.toLowerCase();
        if(fileName.endsWith(".jpg")){
            fileIconId = R.drawable.ic_myfile_file_jpg;
        }else if(fileName.endsWith(".png")){
            fileIconId = R.drawable.ic_myfile_file_png;
        }else if(fileName.endsWith(".gif")){
            fileIconId = R.drawable.ic_myfile_file_gif;
        }else if(fileName.endsWith(".rm")){
            fileIconId = R.drawable.ic_myfile_file_rm;
        }else if(fileName.endsWith(".rmvb")){
            fileIconId = R.drawable.ic_myfile_file_rmvb;
        }else if(fileName.endsWith(".wmv")){
            fileIconId = R.drawable.ic_myfile_file_wmv;
        }else if(fileName.endsWith(".doc")){
            fileIconId = R.drawable.ic_myfile_file_doc;
        }else if(fileName.endsWith(".zip")){
            fileIconId = R.drawable.ic_myfile_file_zip;
        }else if(fileName.endsWith(".rar")){
            fileIconId = R.drawable.ic_myfile_file_rar;
        }else if(fileName.endsWith(".apk")){
            fileIconId = R.drawable.ic_myfile_file_apk;
        }else if(fileName.endsWith(".pdf")){
            fileIconId = R.drawable.ic_myfile_file_pdf;
        }else if(fileName.endsWith(".txt")){
            fileIconId = R.drawable.ic_myfile_file_txt;
        }else if(fileName.endsWith(".ppt")){
            fileIconId = R.drawable.ic_myfile_file_ppt;
        }else if(fileName.endsWith(".pptx")){
            fileIconId = R.drawable.ic_myfile_file_pptx;
        }else if(fileName.endsWith(".mp4")){
            fileIconId = R.drawable.ic_myfile_file_mp4;
        }else if(fileName.endsWith(".html")){
            fileIconId = R.drawable.ic_myfile_file_html;
        }else if(fileName.endsWith(".xml")){
            fileIconId = R.drawable.ic_myfile_file_xml;
        }else if(fileName.endsWith(".mpg")){
            fileIconId = R.drawable.ic_myfile_file_mpg;
        }else if(fileName.endsWith(".mpeg")){
            fileIconId = R.drawable.ic_myfile_file_mpeg;
        }else if(fileName.endsWith(".flv")){
            fileIconId = R.drawable.ic_myfile_file_flv;
        }else if(fileName.endsWith(".xls")){
            fileIconId = R.drawable.ic_myfile_file_xls;
        }else if(fileName.endsWith(".mp3")){
            fileIconId = R.drawable.ic_myfile_file_mp3;
        }else if(fileName.endsWith(".mkv")){
            fileIconId = R.drawable.ic_myfile_file_mkv;
        }else if(fileName.endsWith(".avi")){
            fileIconId = R.drawable.ic_myfile_file_avi;
        }else if(fileName.endsWith(".amr")){
            fileIconId = R.drawable.ic_myfile_file_amr;
        }else if(fileName.endsWith(".asf")){
            fileIconId = R.drawable.ic_myfile_file_asf;
        }else if(fileName.endsWith(".mid")){
            fileIconId = R.drawable.ic_myfile_file_mid;
        }else if(fileName.endsWith(".psd")){
            fileIconId = R.drawable.ic_myfile_file_psd;
        }else if(fileName.endsWith(".ogg")){
            fileIconId = R.drawable.ic_myfile_file_ogg;
        }else if(fileName.endsWith(".swf")){
            fileIconId = R.drawable.ic_myfile_file_swf;
        }else if(fileName.endsWith(".xlsx")){
            fileIconId = R.drawable.ic_myfile_file_xlsx;
        }else if(fileName.endsWith(".wav")){
            fileIconId = R.drawable.ic_myfile_file_wav;
        }
        return fileIconId;
    }
    
    /**
     * TextUtils.isEmpty is true for both null and "", so either one means this is not an upload.
     */
    public boolean isUploadFile() {
    	return !TextUtils.isEmpty(getUploadServerUrl());
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
    
    /**
     * With the default path "" the result is just the name; with path "/music/" and name "a.mp3"
     * it is "/music/a.mp3".
     */
    public String getAbsoluteFileName() {
    	String ret = absolutePath + getName();
    	// String.replace changes every "//" in the string, not only the leading one: "//a//b.txt"
    	// becomes "/a/b.txt". A string that does not start with "//" is left alone even if it
    	// contains "//" later on.
    	if (ret.startsWith("//")) {
    		ret = ret.replace("//", "/");
    	}
    	
    	return ret;
    }
}
