/*
 * Wraps a file or folder listing entry in an upload task. Its name, size and modified time live in
 * the inherited task info rather than in fields of its own, so getters and setters here read and
 * write that shared info. The class adds a folder flag and a parent path, chooses a drawable for
 * the entry, and joins the parent path and name into a full path.
 */
package com.qihoo.srouter.model;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.srouter.R;
import com.qihoo.srouter.upload.TaskInfo;
import com.qihoo.srouter.upload.UploadTask;

public class FileItem extends UploadTask {
	private boolean folder;
	private String parentPath;
	/**
	 * The name goes into the info's md5 slot and the modified time into its duration slot, so
	 * getName and getModified read those same slots back.
	 */
	public FileItem(Context context, String path, long size, long modified, String parentPath, boolean folder) {
		super(context);
		
		info.setMd5(path);
		// getSize reads this back through getFileSize.
		info.setUploadedSizeAndFileSize(size);
		info.setDuration(modified);
		this.parentPath = parentPath;
		this.folder = folder;
	}
	public FileItem(Context context, String path, long size, long modified, String parentPath) {
		this(context, path, size, modified, parentPath, false);
	}
	
	/**
	 * Empty name, zero size and time, and an empty parent path, so getFullPath returns "" until
	 * the fields are set.
	 */
	public FileItem(Context context) {
		this(context, "", 0L,0L, "", false);
	}
	
	/**
	 * Adopts an existing task info as is, so name, size and modified time come from task. folder
	 * stays false and parentPath stays unset until setParentPath is called.
	 */
	public FileItem(Context context, TaskInfo task) {
		super(context);

		info = task;
	}
	
	@Override
	public String getName() {
		return info.getMd5();
	}
	public void setName(String path) {
		info.setMd5(path);
	}
	
	public long getSize() {
		return info.getFileSize();
	}
	public void setSize(long size) {
		info.setUploadedSizeAndFileSize(size);
	}
	
	public long getModified() {
		return info.getDuration();
	}
	public void setModified(long modified) {
		info.setDuration(modified);
	}
	
	public boolean isFolder() {
		return folder;
	}
	public void setFolder(boolean folder) {
		this.folder = folder;
	}
	
	public int getIcon(){
		int iconId;
		String fileName = getName();
		
		// Folders always get the folder icon, whatever their name says.
		if (isFolder()) {
			iconId = R.drawable.ic_myfile_folder_unknown;
		} else {
			iconId = iconForFileName(fileName);		
		}
		
		return iconId;
	}

    /**
     * Matches only the last suffix after lower-casing, so "PHOTO.JPG" gets the jpg icon and
     * "a.jpg.txt" gets the txt icon. Any unlisted suffix keeps the unknown-file icon. ".ppt" is
     * tested before ".pptx", but "x.pptx" does not end in ".ppt", so it still reaches the pptx
     * branch.
     */
    public static int iconForFileName(String fileName) {
        int iconId = R.drawable.ic_myfile_file_unknown;
        String mFilename = fileName.toLowerCase();
        if (mFilename.endsWith(".jpg"))
            iconId = R.drawable.ic_myfile_file_jpg;
        else if (mFilename.endsWith(".png"))
            iconId = R.drawable.ic_myfile_file_png;
        else if (mFilename.endsWith(".gif"))
            iconId = R.drawable.ic_myfile_file_gif;
        else if (mFilename.endsWith(".rm"))
            iconId = R.drawable.ic_myfile_file_rm;
        else if (mFilename.endsWith(".rmvb"))
            iconId = R.drawable.ic_myfile_file_rmvb;
        else if (mFilename.endsWith(".wmv"))
            iconId = R.drawable.ic_myfile_file_wmv;
        else if (mFilename.endsWith(".doc"))
            iconId = R.drawable.ic_myfile_file_doc;
        else if (mFilename.endsWith(".zip"))
            iconId = R.drawable.ic_myfile_file_zip;
        else if (mFilename.endsWith(".rar"))
            iconId = R.drawable.ic_myfile_file_rar;
        else if (mFilename.endsWith(".apk"))
            iconId = R.drawable.ic_myfile_file_apk;
        else if (mFilename.endsWith(".pdf"))
            iconId = R.drawable.ic_myfile_file_pdf;
        else if (mFilename.endsWith(".txt"))
            iconId = R.drawable.ic_myfile_file_txt;
        else if (mFilename.endsWith(".ppt"))
            iconId = R.drawable.ic_myfile_file_ppt;
        else if (mFilename.endsWith(".pptx"))
            iconId = R.drawable.ic_myfile_file_pptx;
        else if (mFilename.endsWith(".mp4"))
            iconId = R.drawable.ic_myfile_file_mp4;
        else if (mFilename.endsWith(".html"))
            iconId = R.drawable.ic_myfile_file_html;
        else if (mFilename.endsWith(".xml"))
            iconId = R.drawable.ic_myfile_file_xml;
        else if (mFilename.endsWith(".mpg"))
            iconId = R.drawable.ic_myfile_file_mpg;
        else if (mFilename.endsWith(".mpeg"))
            iconId = R.drawable.ic_myfile_file_mpeg;
        else if (mFilename.endsWith(".flv"))
            iconId = R.drawable.ic_myfile_file_flv;
        else if (mFilename.endsWith(".xls"))
            iconId = R.drawable.ic_myfile_file_xls;
        else if (mFilename.endsWith(".mp3"))
            iconId = R.drawable.ic_myfile_file_mp3;
        else if (mFilename.endsWith(".mkv"))
            iconId = R.drawable.ic_myfile_file_mkv;
        else if (mFilename.endsWith(".avi"))
            iconId = R.drawable.ic_myfile_file_avi;
        else if (mFilename.endsWith(".amr"))
            iconId = R.drawable.ic_myfile_file_amr;
        else if (mFilename.endsWith(".asf"))
            iconId = R.drawable.ic_myfile_file_asf;
        else if (mFilename.endsWith(".mid"))
            iconId = R.drawable.ic_myfile_file_mid;
        else if (mFilename.endsWith(".psd"))
            iconId = R.drawable.ic_myfile_file_psd;
        else if (mFilename.endsWith(".ogg"))
            iconId = R.drawable.ic_myfile_file_ogg;
        else if (mFilename.endsWith(".swf"))
            iconId = R.drawable.ic_myfile_file_swf;
        else if (mFilename.endsWith(".xlsx"))
            iconId = R.drawable.ic_myfile_file_xlsx;
        else if (mFilename.endsWith(".wav"))
            iconId = R.drawable.ic_myfile_file_wav;
        return iconId;
    }


	/**
	 * True only when the inherited upload URL is non-empty; the name stored by setName is not
	 * looked at.
	 */
	public boolean hasName() {
		return !TextUtils.isEmpty(getUploadUrl());
	}
	public void setParentPath(String path) {
		parentPath = path;
	}
	
	public String getFullPath() {
		// Plain concatenation with no separator added, so parentPath is expected to end in "/"
		// when the name does not start with one.
		String fullPath = parentPath + getName();
		// Example: parent "/" and name "/a.txt" give "//a.txt", which becomes "/a.txt". replace
		// changes every "//", not only the leading one.
		if (fullPath.startsWith("//")) {
			fullPath = fullPath.replace("//", "/");
		}
		return fullPath;
	}
}
