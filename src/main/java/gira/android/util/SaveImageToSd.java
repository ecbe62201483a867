package gira.android.util;

import gira.android.GirandroidConfig;
import gira.domain.MediaFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * Keeps web images in the download root's web media folder, each downloaded once.
 */
public class SaveImageToSd {

	/**
	 * @return the local path of the image, or null when it can't be had
	 */
	public String saveImageToSd(String fileName, String url) {
		if (fileName == null || url == null) {
			return null;
		}
		File file = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator
				+ GirandroidConfig.DOWNLOAD_WEB_MEDIA_DIRECTORY, fileName);
		if (file.exists()) {
			return file.getPath();
		}
		file.getParentFile().mkdirs();
		File part = new File(file.getPath() + ".part");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != 200) {
				return null;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[8192];
			for (int read; (read = in.read(buffer)) != -1;) {
				out.write(buffer, 0, read);
			}
			out.close();
			in.close();
			return part.renameTo(file) ? file.getPath() : null;
		} catch (Exception e) {
			part.delete();
			return null;
		}
	}

	/**
	 * Keeps each image among the media files, as saveImageToSd does.
	 */
	public void saveImagesToSd(Set<MediaFile> mediaFiles) {
		for (MediaFile mediaFile : mediaFiles) {
			if (mediaFile.getMimeType().matches("image/\\S+")) {
				saveImageToSd(mediaFile.getFilename(), mediaFile.getURL());
			}
		}
	}
}
