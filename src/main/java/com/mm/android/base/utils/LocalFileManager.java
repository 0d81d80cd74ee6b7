/*
 * Names recorded clips and their snapshots under the app's video directory, creates the
 * directories those names need, and turns stored clip paths back into short descriptions.
 * createRecordFileNames writes an underscore-separated name, and extractFileDescription depends on
 * that layout, keeping everything from the fifth field on.
 */
package com.mm.android.base.utils;

import android.os.Environment;

import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LocalFileManager {
	public static final String externalStorageDir = Environment.getExternalStorageDirectory().getPath();
	public static final String downloadTmpDir = externalStorageDir + "/LeChangeDownloadTmp/";
	
	public static String[] createRecordFileNames(String uuid, String snapUrl, long startTimeInMillis){
		Date date = new Date(startTimeInMillis);
		Date date1 =new Date(startTimeInMillis);
		SimpleDateFormat sdf_yMd_HHmmss =new SimpleDateFormat("yyyyMMddHHmmssSSS");
		SimpleDateFormat sdf_Mddhhmmss =new SimpleDateFormat("MMddHHmmss");
		// getYear counts from 1900, so a getYear of 115 gives "01" and one of 124 gives "10". Both
		// date formats use the default locale and time zone.
		String strYear = String.format("%02d", date.getYear()-115+1);
		// Split on "_", the fields are timestamp, uuid, snapUrl, "0", and then snapUrl followed by
		// the year digits and MMddHHmmss. The same base gets ".mp4" and ".jpg".
		String sub = ProviderManager.getAppProvider().getVideoPath() + sdf_yMd_HHmmss.format(date) + "_" + uuid + "_" + snapUrl + "_0_" + snapUrl + strYear+sdf_Mddhhmmss.format(date1);
    	String[] fileNames = new String[]{sub + ".mp4", sub + ".jpg"};
    	createDirectories(null, fileNames[0]);
    	createDirectories(null, fileNames[1]);
    	return fileNames;
	}
	
	/**
	 * Creates one path segment per call and recurses on the rest, using the new directory as the
	 * parent; a single leading slash is dropped first. The last segment is never created, because
	 * a tail without "/" returns false, so "a/b/c.mp4" makes a and a/b only.
	 */
	public static boolean createDirectories(File parent, String sub) {
		int i = sub.indexOf("/");
		if(i == -1) {
			return false;
		}
		if(i == 0) {
			sub = sub.substring(i+1, sub.length());
			i = sub.indexOf("/");
		}
		String firstDir = sub.substring(0, i);
		File d;
		if(parent == null) {
			d = new File(firstDir);
		}else {
			d = new File(parent.getPath() + "/" + firstDir);
		}
		if(!d.exists()) {
			boolean ok = d.mkdir();
			if(!ok) {
				return false;
			}
		}
		if(i < sub.length()-1) {
			createDirectories(d, sub.substring(i+1, sub.length()));
		}
		return true;
	}
	
	public static String getRelativePath(String path){
		return extractFileDescription(path.substring(ProviderManager.getAppProvider().getVideoPath().length()));
	}
	
	public static ArrayList<String> getRelativePaths(ArrayList<String> paths){
		ArrayList<String> _paths = new ArrayList<String>();
		for(String path:paths){
			_paths.add(getRelativePath(path));
		}
		return _paths;
	}
	
	public static ArrayList<String> listRelativePaths(String path, String suffix){
		ArrayList<String> paths = new ArrayList<String>();
		FileUtils.getFilePath(path, paths , suffix);
		return getRelativePaths(paths);
	}
	
	/**
	 * Removes every ".mp4" and joins fields 4 onward with "_", so "T_U_S_0_Sx.mp4" gives "Sx" and
	 * a name with fewer than five fields gives "". An underscore inside uuid or snapUrl shifts the
	 * fields.
	 */
	public static String extractFileDescription(String videoFileName)
	{
		String fileName = videoFileName.replace(".mp4", "");
		String[] split = fileName.split("_");
		StringBuffer sb = new StringBuffer();
		for(int i=4;i<split.length;i++)
		{
			sb.append(split[i] + "_");
		}
		String des = "";
		if(sb.length()>0)
		{
			des= sb.substring(0, sb.length() - 1);
		}
		
		return des;
	}
}
