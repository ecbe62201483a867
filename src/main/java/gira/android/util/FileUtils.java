/*
 * Downloads files over HTTP with an optional MD5 check, unpacks zip archives under the app's
 * download root directory, and deletes files or directory trees. The Context given at construction
 * is used only to create the HTTP client. Downloads and unzips report success as a boolean, while
 * the path-taking unzip can also throw IOException. The static helper tests whether any media
 * file's MIME type matches a regular expression.
 */
package gira.android.util;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import gira.android.GirandroidConfig;
import gira.domain.MediaFile;
import gira.domain.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class FileUtils {
	
	private static final String TAG = FileUtils.class.getSimpleName();
	private Context context;

	public FileUtils(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Writes the body of a 200 response to filePath, replacing any existing file. A non-200 status
	 * is retried, up to three requests in all; an exception ends the attempts and returns false.
	 * When md5 is given, the result is true only if the file's digest equals it, and a mismatch
	 * returns false at once without retrying. When md5 is empty, any completed 200 download counts
	 * as success.
	 */
	public boolean download(String filePath, String url, String md5) {
		AndroidHttpClient client = null;
		
		try {
			File file = new File(filePath);
			client = AndroidHttpClient.newInstance("FileUtils", context);
			HttpGet request = new HttpGet(url);
			if(file.exists()) file.delete();
			
			Log.d(TAG, "download Url = "+ url);
			final int tryCount = 3;
			for(int i = 0; i < tryCount; i++) {
				HttpResponse response = client.execute(request);
				Log.d(TAG, "response status code = "+ response.getStatusLine().getStatusCode());
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inStr = response.getEntity().getContent();
					byte[] buf = new byte[4096];
					int offset;
					FileOutputStream fs = new FileOutputStream(file, false);
					while ((offset = inStr.read(buf)) != -1){       
						fs.write(buf, 0, offset);
					}
					fs.close();
					if(!TextUtils.isEmpty(md5)) {
						String newMd5 = MD5.getMD5Str(file);
						if(md5.equals(newMd5)) {
							return true;
						} else {
							Log.e(TAG, "MD5 error: file = "+ file.getAbsolutePath()
									+ "; MD52 = " + newMd5);
							return false;
						}
					}
					return true;
				}//end if
			}//end for
			
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(client != null) {
            	client.close();
            }
		}
		
		return false;
	}
	
	/**
	 * Works like the other download, but the file goes into the directory tmpPath under the
	 * download root. That directory is created first if it is missing.
	 */
	public boolean download(String tmpPath, String filePath, String url, String md5) {
		AndroidHttpClient client = null;
		
		File tempDir = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, tmpPath);
		if(!tempDir.exists()) tempDir.mkdirs();
		
		try {
			
			File file = new File(tempDir, filePath);
			client = AndroidHttpClient.newInstance("FileUtils", context);
			HttpGet request = new HttpGet(url);
			if(file.exists()) file.delete();
			
			Log.d(TAG, "download Url = "+ url);
			final int tryCount = 3;
			for(int i = 0; i < tryCount; i++) {
				HttpResponse response = client.execute(request);
				Log.d(TAG, "response status code = "+ response.getStatusLine().getStatusCode());
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inStr = response.getEntity().getContent();
					byte[] buf = new byte[4096];
					int offset;
					FileOutputStream fs = new FileOutputStream(file, false);
					while ((offset = inStr.read(buf)) != -1){       
						fs.write(buf, 0, offset);
					}
					fs.close();
					if(!TextUtils.isEmpty(md5)) {
							String newMd5 = MD5.getMD5Str(file);
							if(md5.equals(newMd5)) {
								return true;
							} else {
								Log.e(TAG, "MD5 error: file = "+ file.getAbsolutePath()
										+ "; MD52 = " + newMd5);
								return false;
							}
						}
					
					return true;
				}//end if
			}//end for
			
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			if(client != null) {
            	client.close();
            }
		}
		
		return false;
	}
	
	/**
	 * filePath is taken as relative to the download root. The archive is deleted only when del is
	 * set and the unzip succeeded. A missing path or a directory returns false without reading
	 * anything.
	 */
	public boolean unzip(String filePath, String dirPath, boolean del) throws IOException {
		boolean isOk = false;
		File file = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, filePath);
		if(file.exists() && file.isFile()) {
			FileInputStream fis = new FileInputStream(file);
			isOk = unzip(fis, dirPath);
            if(isOk && del) forceDelete(file.getAbsolutePath());
		}
        return isOk;
	}
	
	/**
	 * Extracts every entry into dirPath under the download root and returns true once that
	 * directory exists or has been created, even if the archive has no entries. The given stream
	 * is used directly if it is already a ZipInputStream. It is always closed at the end, so
	 * callers must not reuse it.
	 */
	public boolean unzip(InputStream input, String dirPath) throws IOException {
		
		if(!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
		File dir = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, dirPath);
        if(dir.exists() || dir.mkdirs()) {
            ZipInputStream zipInputStream;
            if (input instanceof ZipInputStream) {
                zipInputStream = (ZipInputStream) input;
            } else {
                zipInputStream = new ZipInputStream(input);
            }
            
            // Paths already created, so each directory's mkdirs runs at most once per archive.
            Set<String> folders = new HashSet<String>();
            ZipEntry ze = null;
            try {
                // The trailing separator makes a sibling such as "out2" fail the prefix test
                // against "out/".
                String rootPath = dir.getCanonicalPath() + File.separator;
	            while ((ze = zipInputStream.getNextEntry()) != null) {
	               String fileName = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + dirPath +  ze.getName();
	                File file = new File(fileName);
	                // skip entries that would land outside the target directory
	                if(!file.getCanonicalPath().startsWith(rootPath)) {
	                    continue;
	                }
	                if(ze.isDirectory()) {
	                    if(!folders.contains(fileName)){
	                        folders.add(fileName);
	                        if(!file.exists()) file.mkdirs();
	                    }
	                } else {
	                	// Entries can list a file before its directory entry, so the parent
	                	// directory is created here when needed.
	                	String parentName = file.getParent();
	                	if(!folders.contains(parentName)){
	                        folders.add(parentName);
	                        File ff = file.getParentFile();
	                        if(!ff.exists()) ff.mkdirs();
	                    }
	                    
	                    OutputStream output = null;
	                    try {
	                        output = new FileOutputStream(file);
	                        IOUtils.copy(zipInputStream, output);
	                    } finally {
	                        IOUtils.closeQuietly(output);
	                        // Closing the entry moves the stream on to the next entry before
	                        // getNextEntry is called.
	                        zipInputStream.closeEntry();
	                    }
	                }
	            }
            } finally {
                IOUtils.closeQuietly(zipInputStream);
            }
            
            return true;
        }
        
        return false;
	}

	/**
	 * A path that does not exist counts as deleted and returns true. A file returns the result of
	 * the quiet delete, and a directory is removed with all its contents, returning false only if
	 * that throws.
	 */
	public boolean forceDelete(String filepath) {
    	File filepathDir = new File(filepath);
    	if(filepathDir.exists()) {
    		if(filepathDir.isFile()) {
    			return org.apache.commons.io.FileUtils.deleteQuietly(filepathDir);
    		} else if(filepathDir.isDirectory()) {
    			try {
    				org.apache.commons.io.FileUtils.deleteDirectory(filepathDir);
    			} catch (IOException e) {
    				Log.e(TAG, "forceDelete error: " + e.toString());
    				return false;
    			}
    		}
    	}
    	return true;
	}
	
	/**
	 * String.matches must match the whole MIME type, so "image/.*" matches "image/png" but "image"
	 * does not. A null array or empty pattern gives false, and files with no MIME type are
	 * skipped.
	 */
	public static boolean hasMediaFilesOfType(MediaFile[] mediaFiles, String mimePattern) {
		if(mediaFiles == null || TextUtils.isEmpty(mimePattern))
			return false;
		ArrayList<MediaFile> results = new ArrayList<MediaFile>();
		for(MediaFile file: mediaFiles) {
			if(file.getMimeType() != null && file.getMimeType().matches(mimePattern)) {
				results.add(file);
			}
		}
		return results.size() > 0;
	}
}
