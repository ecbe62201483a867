/*
 * Wraps media-file and key-value data helpers for callers. syncMediaFiles replaces stored media
 * rows and rebinds their locations, and the finder methods return arrays built from the helper's
 * sets.
 */
package gira.android.facade;

import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.KeyValueDataHelper;
import gira.android.datahelper.MediaFileDataHelper;
import gira.domain.Location;
import gira.domain.MediaFile;

import java.util.LinkedHashSet;
import java.util.Set;

public class MediaFacade extends GirandroidFacade {

	private MediaFileDataHelper mediaFileDataHelper;
	private KeyValueDataHelper keyValueDataHelper;

	public MediaFacade(GirandroidFactory factory) {

		super(factory);
		mediaFileDataHelper = new MediaFileDataHelper(factory.getApplication());
		keyValueDataHelper = new KeyValueDataHelper(factory.getApplication());
	}

	public String getValueOfKey(String key) {
		return keyValueDataHelper.getValueOfKey(key);
	}


	/**
	 * Returns how many media files were inserted, counting only inserts that returned a row. Each
	 * existing row is deleted first, the file is set to status 1, and its locations are bound
	 * again.
	 */
	public int syncMediaFiles(MediaFile[] mediaFiles) {
		int i = 0;
		if (mediaFiles != null) {
			for (MediaFile mediaFile : mediaFiles) {
				// 已多媒体文件id为条件查询数据库中该多媒体信息
				MediaFile oldMediaFile = mediaFileDataHelper.findById(mediaFile.getId());
				// 如果该多媒体文件已经存在，则将其删除
				if (oldMediaFile != null) {
					mediaFileDataHelper.delete(oldMediaFile);
				}
				mediaFile.setClientStatus(1);
				// 插入多媒体文件
				MediaFile newMediaFile = mediaFileDataHelper.insert(mediaFile);
				if (newMediaFile != null) {
					// insert new relation with the location
					// 将多媒体文件插入关联的数据库表
					mediaFileDataHelper.bindLocationsOfMediaFile(newMediaFile, newMediaFile.getLocations());
					i++;
				}
			}
		}
		return i;
	}

	/**
	 * 根据同步状态和地点的id查询多媒体文件
	 */
	public MediaFile[] findMediaFilesbyClientStatusAndLocationIds(int clientStatus, long[] locationIds) {
		return mediaFileDataHelper.findByClientStatusAndLocationIds(clientStatus, locationIds);
	}

	/**
	 * 更新多媒体文件信息
	 */
	public int updateMediaFile(MediaFile mediaFile) {

		return mediaFileDataHelper.update(mediaFile);
	}

	/**
	 * 删除多媒体文件
	 */
	public int deleteMediaFile(MediaFile mediaFile) {
		return mediaFileDataHelper.delete(mediaFile);
	}

	/**
	 * 根据多媒体文件的id属性获取多媒体文件
	 */
	public MediaFile findMediaFileById(long id) {
		return mediaFileDataHelper.findById(id);
	}

	/**
	 * 根据地点获取相应的多媒体文件
	 */
	public MediaFile[]  findMediaFilesOfLocation(Location location) {
		// Returns null rather than an empty array when the helper returns no set.
		MediaFile[] mediaFiles = null;

		Set<MediaFile> mediaFileSet = mediaFileDataHelper.findMediaFilesOfLocation(location);

		if (mediaFileSet != null) {
			mediaFiles = new MediaFile[mediaFileSet.size()];
			mediaFiles = mediaFileSet.toArray(mediaFiles);
		}

		return mediaFiles;
	}

	/**
	 * locations must not be null. Results are merged in a LinkedHashSet, so files shared by
	 * several locations appear once, in the order first seen. Returns null when nothing is found.
	 */
	public MediaFile[] getMediaFilesOfLocations(Location[] locations){
		Set<MediaFile> set = new LinkedHashSet<MediaFile>();
		for(Location location : locations) {
			Set<MediaFile> mediaFiles = mediaFileDataHelper.findMediaFilesOfLocation(location);
			if (mediaFiles != null) {
				set.addAll(mediaFiles);
			}
		}

		MediaFile[] mediaFiles = null;
		if(!set.isEmpty()) {
			mediaFiles = new MediaFile[set.size()];
			mediaFiles = set.toArray(mediaFiles);
		}
		return mediaFiles; 
	}

	/**
	 * Returns the first file, in the set's iteration order, whose MIME type starts with "audio/",
	 * or null. Each file must have a non-null MIME type.
	 */
	public MediaFile findAudioFileOfLocation(Location location) {
		Set<MediaFile> mediaFiles = mediaFileDataHelper.findMediaFilesOfLocation(location);
		if (mediaFiles != null) {
			for (MediaFile mediaFile : mediaFiles) {
				if(mediaFile.getMimeType().startsWith("audio/"))
					return mediaFile;
			}
			return null;
		} else {
			return null;
		}
	}

}
