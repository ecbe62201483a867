/*
 * Holds constants for web service and image endpoints, names of cache and media directories, and a
 * debug flag.
 */
package gira.android;

import android.os.Environment;

import java.io.File;

public class GirandroidConfig {
	public static final boolean DEBUG = true;
	public static final String WEBSERVICE_URL = "http://www.tripsite.example/GiraWebServ/WS/";  
	public static final String WEB_IMAGE_BTPC_URL = "http://www.tripsite.example/GiraImage/bitmapcache/";
	public static final String BASE_TEAM_TALK_URL = "http://www.tripsite.example/GiraCommunity/GroupAction!groupManagement.action?gid=" ; 
	public static final String BITMAP_CACHE_DIRECTORY = "bitmapcache" ; 
	public static final String DOWNLOAD_WEB_MEDIA_DIRECTORY = "webmedia" ;
	public static final String DOWNLOAD_MEDIA_DIRECTORY = "media"; 
	/**
	 * Built from the external storage path when the class loads; GirandroidApplication.onCreate
	 * creates it if missing.
	 */
	public static final String DOWNLOAD_ROOT_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "GiraDownload";
	
}
