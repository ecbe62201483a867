/*
 * Persists and reassembles maps downloaded from a server, along with their polylines, coordinate
 * points, locations, guide texts, media files and hand-drawn base maps, all through one data
 * helper per table. downloadMap stores a whole map graph and setting back-references on children
 * before they are written, while getMap and getMapsOfLocations rebuild that graph from separate
 * queries. Location queries also cover finding the nearest point to a position, summing zip sizes,
 * and marking locations as downloaded when a local MD5 file matches the stored value. The status
 * numbers written here are the same ones the finder methods filter on, so the values must stay in
 * step.
 */
package gira.android.facade;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import gira.android.GirandroidConfig;
import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.GuideInfoDataHelper;
import gira.android.datahelper.HandDrawingMapDataHelper;
import gira.android.datahelper.HandDrawingWidgetDataHelper;
import gira.android.datahelper.LatLngDataHelper;
import gira.android.datahelper.LocationDataHelper;
import gira.android.datahelper.MapDataHelper;
import gira.android.datahelper.MediaFileDataHelper;
import gira.android.datahelper.PolylineDataHelper;
import gira.domain.GuideInfo;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;
import gira.domain.map.LatLng;
import gira.domain.map.Map;
import gira.domain.map.Polyline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Every helper is built from the factory's application in the constructor and kept for the
 * facade's lifetime.
 */
public class MapFacade extends GirandroidFacade {

	private static final String TAG = MapFacade.class.getSimpleName();

	private MapDataHelper                mapDataHelper;
	private PolylineDataHelper           polylineDataHelper;
	private LatLngDataHelper             latLngDataHelper;
	private LocationDataHelper           locationDataHelper;
	private HandDrawingMapDataHelper     handDrawingMapDataHelper;
	private HandDrawingWidgetDataHelper  handDrawingWidgetDataHelper;
	private GuideInfoDataHelper          guideInfoDataHelper;
	private MediaFileDataHelper          mediaFileDataHelper;


	public MapFacade(GirandroidFactory factory) {

		super(factory);

		mapDataHelper               = new MapDataHelper(factory.getApplication());
		polylineDataHelper          = new PolylineDataHelper(factory.getApplication());
		latLngDataHelper            = new LatLngDataHelper(factory.getApplication());
		locationDataHelper          = new LocationDataHelper(factory.getApplication());
		handDrawingMapDataHelper    = new HandDrawingMapDataHelper(factory.getApplication());
		handDrawingWidgetDataHelper = new HandDrawingWidgetDataHelper(factory.getApplication());
		guideInfoDataHelper         = new GuideInfoDataHelper(factory.getApplication());
		mediaFileDataHelper         = new MediaFileDataHelper(factory.getApplication());
	}

	/**
	 * Replaces any stored copy of the map with the given one and stores its whole graph, ending
	 * with map status 3 and location status 4. Polylines and points are bulk upserted; locations,
	 * guide texts, hand-drawn maps and widgets are looked up by id one at a time.
	 */
	public void downloadMap(Map map) {

		/* 查询地图是否存在 */
		Map oldMap = mapDataHelper.findById(map.getId());

		/* 如果地图已经存在，则清楚地图信息和相关属性 */
		if (oldMap != null) {
			// Old polylines must be read before deleteOfMap removes them, because each one is
			// needed to delete its points.
			Set<Polyline> oldPolylines = polylineDataHelper.findPolylinesOfMap(oldMap);
			if (oldPolylines != null) {
				for (Polyline oldPolyline : oldPolylines) {
					latLngDataHelper.deleteOfPolyline(oldPolyline);
				}
			}
			polylineDataHelper.deleteOfMap(oldMap);
			locationDataHelper.deleteOfMap(oldMap);
			mapDataHelper.delete(oldMap);
		}

		/* 地图信息已同步且离线文件已下载 */
		map.setClientStatus(3);
		// The map row is written before its children, which are pointed at it just below.
		mapDataHelper.insert(map);

		/* 存储线路信息 */
		Set<Polyline> polylines = map.getPolylines();
		if (polylines != null) {
			// Points from every polyline are gathered into one list so they can be written in a
			// single bulk call after the polylines themselves.
			ArrayList<LatLng> allLatLngs = new ArrayList<LatLng>();
			for (Polyline polyline : polylines) {
				polyline.setMap(map);
				Set<LatLng> latLngs = polyline.getLatLngs();
				if (latLngs != null) {
					for (LatLng latLng : latLngs) {
						latLng.setPolyline(polyline);
						allLatLngs.add(latLng);
					}
				}
			}
			polylineDataHelper.bulkInsertOrUpdate(polylines);
			latLngDataHelper.bulkInsertOrUpdate(allLatLngs);
		}

		/* 存储地点信息 */
		Set<Location> locations = map.getLocations();
		if (locations != null) {
			for (Location location : locations) {
				location.setMap(map);
				/* 将地点标记为已同步且离线资源已下载 */
				location.setClientStatus(4);
				// A location already in the database is updated only when its type is not 6; a
				// type-6 location that already exists keeps its stored row.
				if (locationDataHelper.findById(location.getId()) == null) {
					locationDataHelper.insert(location);
				} else if (location.getType() != 6L) {
					locationDataHelper.update(location);
				}

				/* 存储地点解说 */
				GuideInfo guideInfo = location.getGuideInfo();
				if (guideInfo != null) {
					GuideInfo oldGuideInfo = guideInfoDataHelper.findById(guideInfo.getId());
					// A guide text is deleted and inserted again, which replaces the stored one
					// completely.
					if (oldGuideInfo != null) {
						guideInfoDataHelper.delete(oldGuideInfo);
					}
					guideInfoDataHelper.insert(guideInfo);

					MediaFile mediaFile = guideInfo.getMediaFile();
					if (mediaFile != null) {
						mediaFile.setClientStatus(1);
						MediaFile oldMediaFile = mediaFileDataHelper.findById(mediaFile.getId());
						// The guide's media file, unlike the location's media files below, is
						// inserted only when missing, so an existing row is not replaced.
						if (oldMediaFile == null) {
							mediaFileDataHelper.insert(mediaFile);
						}
					}
				}

				/* 存储地点多媒体文件 */
				if (location.getMediaFiles() != null) {
					for (MediaFile mediaFile : location.getMediaFiles()) {
						MediaFile oldMediaFile = mediaFileDataHelper.findById(mediaFile.getId());
						// Each location media file is replaced, then bound to this one location
						// only.
						if (oldMediaFile != null) {
							mediaFileDataHelper.delete(oldMediaFile);
						}
						mediaFile.setClientStatus(1);
						MediaFile newMediaFile = mediaFileDataHelper.insert(mediaFile);
						Set<Location> locations_ = new LinkedHashSet<Location>();
						locations_.add(location);
						if (newMediaFile != null) {
							newMediaFile.setLocations(locations_);
							// insert new relation with the location
							mediaFileDataHelper.bindLocationsOfMediaFile(newMediaFile, newMediaFile.getLocations());
						}
					}
				}
			}
		}

		/* 保存手绘地图信息 */
		HandDrawingMap handDrawingMap = map.getHanddrawingMap();
		if (handDrawingMap != null) {
			handDrawingMap.setMap(map);
			// check the same id exitst
			HandDrawingMap entity = handDrawingMapDataHelper.findById(handDrawingMap.getId());
			// The hand-drawn map and each of its widgets are updated when their id exists and
			// inserted otherwise.
			if (entity != null) {
				handDrawingMapDataHelper.update(handDrawingMap);
			} else {
				handDrawingMapDataHelper.insert(handDrawingMap);
			}

			if (handDrawingMap.getWidgets() != null) {
				for (HandDrawingWidget handDrawingWidget : handDrawingMap.getWidgets()) {
					handDrawingWidget.setHanddrawingMap(handDrawingMap);
					HandDrawingWidget entityWidget = handDrawingWidgetDataHelper.findById(handDrawingWidget.getId());
					if (entityWidget != null) {
						handDrawingWidgetDataHelper.update(handDrawingWidget);
					} else {
						handDrawingWidgetDataHelper.insert(handDrawingWidget);
					}
				}
			}
		}
	}

	/**
	 * Removes a map's polylines and their points, but keeps the map row and its locations, and
	 * sets the map back to status 1. A null map does nothing.
	 */
	public void deleteMap(Map map) {

		if (map != null) {
			/* 删除线路 */
			Set<Polyline> oldPolylines = polylineDataHelper.findPolylinesOfMap(map);
			if (oldPolylines != null) {
				for (Polyline oldPolyline : oldPolylines) {
					latLngDataHelper.deleteOfPolyline(oldPolyline);
				}
			}
			polylineDataHelper.deleteOfMap(map);
			/* 更新地图状态 */
			map.setClientStatus(1);
			mapDataHelper.update(map);
		}
	}

	/**
	 * 初始化或者更新所有地图的信息
	 */
	public void syncMaps(Map[] maps) {
		// Each map row is replaced by delete then insert with status 1. Polylines and locations
		// are not touched, and a null array is a no-op.
		if (maps != null) {
			for (Map map : maps) {
				// 已地图id为条件查询数据库中的地图信息。
				Map oldMap = mapDataHelper.findById(map.getId());
				// 如果数据库中已经有该地图的信息, 则删除数据库中该地图的信息。
				if (oldMap != null) {
					mapDataHelper.delete(oldMap);
				}
				// 将地图信息插入数据库
				map.setClientStatus(1);
				mapDataHelper.insert(map);
			}
		}
	}

	/**
	 * 根据地图id属性获得地图的信息
	 */
	public Map getMap(long id) {
		// 通过mapDataHelper各位id获得相应的地图信息
		Map map = mapDataHelper.findById(id);

		/* 追加地图的线路信息 */
		if (map != null) {
			// 获得相应地图的线路信息列表
			Set<Polyline> polylines = polylineDataHelper.findPolylinesOfMap(map);
			// Each polyline gets its points from a separate query, so a map with n polylines costs
			// n + 1 queries here.
			if (polylines != null) {
				map.setPolylines(polylines);
				for (Polyline polyline : polylines) {
					// 获得相应的线路的地点信息
					Set<LatLng> latLngs = latLngDataHelper.findLatLansOfPolyline(polyline);
					polyline.setLatLngs(latLngs);
				}
			}
			/* 追加地图的地点信息 */
			Set<Location> locations = locationDataHelper.findLocationsOfMap(map);
			if (locations != null) {
				map.setLocations(locations);
			}

			/* 追加手绘地图的信息 */
			map.setHanddrawingMap(handDrawingMapDataHelper.findMapId(id));
		}

		return map;
	}

	/**
	 * 根据地点集合获得包含该地点的地图信息列表
	 */
	public Map[] getMapsOfLocations(Set<Location> locations) {
		// Returns null for a null set. Otherwise the helper's result is returned with each shallow
		// map swapped for the full graph from getMap.
		Map[] maps = null;
		if (locations != null) {
			// 将地点id放入数组中
			long[] locationIds = new long[locations.size()];
			int i = 0;
			for (Location location : locations) {
				locationIds[i++] = location.getId();
			}
			// 通过地点的id获得相应的地图信息
			maps = mapDataHelper.findByLocactionIds(locationIds);
			// 获得详细的地图信息
			if (maps != null) {
				for (int j = 0; j < maps.length; j++) {
					// getMap reloads by id, so a map removed between the two queries leaves a null
					// entry in the array.
					maps[j] = getMap(maps[j].getId());
				}
			}
		}
		return maps;
	}

	/**
	 * 根据地图ID获得未同步的地图信息
	 */
	@SuppressWarnings("unused")
	private Map getUnSyncedMap(long id) {
		// Builds the same graph as getMap, except that no hand-drawn map is attached.
		Map map = mapDataHelper.findById(id);

		/* 追加地图的线路信息 */
		if (map != null) {
			Set<Polyline> polylines = polylineDataHelper.findPolylinesOfMap(map);
			if (polylines != null) {
				map.setPolylines(polylines);
				for (Polyline polyline : polylines) {
					Set<LatLng> latLngs = latLngDataHelper.findLatLansOfPolyline(polyline);
					polyline.setLatLngs(latLngs);
				}
			}
			/* 追加地图的地点信息 */
			Set<Location> locations = locationDataHelper.findLocationsOfMap(map);
			if (locations != null) {
				map.setLocations(locations);
			}

		}
		return map;
	}

	/**
	 * 根据地点id数组查询未下载的地图信息列表
	 */
	@SuppressWarnings("unused")
	private Map[] findUndownloadedMaps(long[] locationIds) {
		// With null ids, the maps with status 2, 1 or 3 come straight from the database.
		// Otherwise, maps linked to the locations are filtered in memory to those statuses. If
		// nothing matches, it returns null, not an empty array.
		Map[] maps = null;
		// 如果地点id数组为空, 则通过同步状态信息获得地图信息
		if (locationIds == null) {
			maps = mapDataHelper.findByClientStatus(new int[] { 2, 1, 3 });
		}
		// 如果地点id数组不为空，则通过地点id数组获得相应的地图信息
		else {
			Map[] mapsOfLocations = mapDataHelper.findByLocactionIds(locationIds);
			// 如果能查询到地图信息，则从将地图对象放入地图信息数组并返回
			if (mapsOfLocations != null && mapsOfLocations.length > 0) {
				ArrayList<Map> mapsOfStatus = new ArrayList<Map>();
				for (Map map : mapsOfLocations) {
					if (map.getClientStatus() == 2
							|| map.getClientStatus() == 1
							|| map.getClientStatus() == 3) {
						mapsOfStatus.add(map);
					}
				}
				if (mapsOfStatus.size() > 0) {
					maps = new Map[mapsOfStatus.size()];
					maps = mapsOfStatus.toArray(maps);
				}
			}
		}
		return maps;
	}

	/**
	 * 获取已下载的地图
	 */
	@SuppressWarnings("unused")
	private Map[] findDownloadedMaps(long[] locationIds) {
		// Works like findUndownloadedMaps but keeps only status 4, with null in place of an empty
		// result.
		Map[] maps = null;
		// 如果地点id数组为空, 则通过同步状态信息获得地图信息
		if (locationIds == null) {
			maps = mapDataHelper.findByClientStatus(new int[] { 4 });
		}
		// 如果地点id数组不为空，则通过地点id数组获得相应的地图信息
		else {
			Map[] mapsOfLocations = mapDataHelper.findByLocactionIds(locationIds);
			// 如果能查询到地图信息，则从将地图对象放入地图信息数组并返回
			if (mapsOfLocations != null && mapsOfLocations.length > 0) {
				ArrayList<Map> mapsOfStatus = new ArrayList<Map>();
				for (Map map : mapsOfLocations) {
					if (map.getClientStatus() == 4) {
						mapsOfStatus.add(map);
					}
				}
				if (mapsOfStatus.size() > 0) {
					maps = new Map[mapsOfStatus.size()];
					maps = mapsOfStatus.toArray(maps);
				}
			}
		}
		return maps;
	}
	/**
	 * 根据地点获得相应的手绘底图信息
	 */
	public HandDrawingMap getHandDrawingMapOfLocation(Location location) {
		// location must not be null, since its id is read directly.
		HandDrawingMap handDrawingMap = handDrawingMapDataHelper.findByLocactionId(location.getId());
		return handDrawingMap;
	}

	/**
	 * 根据手绘底图获得相应的手绘底图边框
	 */
	public HandDrawingWidget[] getHandDrawingWidgetsOfHandDrawingMap(HandDrawingMap handDrawingMap) {
		// 根据手绘底图id获得底图边框信息数组
		HandDrawingWidget[] handDrawingWidgets = handDrawingWidgetDataHelper.findByHandDrawingMapId(handDrawingMap
				.getId());
		// 如果底图边框不为空，则获得地点信息
		if (handDrawingWidgets != null) {
			// A widget's location is swapped for the full stored row; it becomes null if that id
			// is no longer stored.
			for (HandDrawingWidget handDrawingWidget : handDrawingWidgets) {
				if (handDrawingWidget.getLocation() != null) {
					handDrawingWidget.setLocation(locationDataHelper.findById(handDrawingWidget.getLocation().getId()));
				}
			}
		}
		return handDrawingWidgets;
	}

	/**
	 * 根据当前位置(经纬度)获取最接近某点的地点
	 */
	public Location findNearestLocation(double latitude, double longitude) {
		// Scans every location row and keeps the one nearest to the given position. Returns null
		// when there are no rows.
		Location location = null;
		// 数据库游标
		Cursor cursor = null;
		// 距离初始值赋为Float的最大值
		float shortestDistance = Float.MAX_VALUE;
		// 尝试
		try {
			// 通过地点数据处理器获得包含地点开始信息的游标
			cursor = locationDataHelper.findLocationsCursor();
			// 如果游标存在，则通过循环获得距离最短的地点的经纬度
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// 获得地理位置距离
					float[] results = new float[3];
					// 通过游标获得地点经纬度
					double lat = cursor.getDouble(cursor.getColumnIndex("LOCATION_LATITUDE"))
							- cursor.getDouble(cursor.getColumnIndex("LOCATION_OFFSET_LATITUDE"));
					double lng = cursor.getDouble(cursor.getColumnIndex("LOCATION_LONGITUDE"))
							- cursor.getDouble(cursor.getColumnIndex("LOCATION_OFFSET_LONGITUDE"));
					// 根据当前位置与目标位置的经纬度计算距离
					android.location.Location.distanceBetween(latitude, longitude, lat, lng, results);
					// 循环从中获取最小距离
					if (results[0] < shortestDistance) {
						shortestDistance = results[0];
						// 记录具有最小距离的地点
						location = locationDataHelper.cursor2Object(cursor);
					}
					// 如果游标能够移到下一个目标仍然继续循环
				} while (cursor.moveToNext());
			}
		} finally {
			// 如果存在游标，则关闭该游标
			if (cursor != null) {
				// Closing in finally releases the cursor even if a column read or conversion
				// throws.
				cursor.close();
			}
		}
		// 返回具有最小距离的地点
		return location;
	}

	/**
	 * 获取数据库中的所有地点信息
	 */
	public Location[] findAllLocations() {

		// Returns null, not an empty array, when the cursor is null or has no rows.
		Location[] locations = null;
		Cursor cursor = null;
		try {
			cursor = locationDataHelper.findLocationsCursor();
			if (cursor != null && cursor.moveToFirst()) {
				locations = new Location[cursor.getCount()];

				int i = 0;
				do {
					locations[i++] = locationDataHelper.cursor2Object(cursor);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return locations;
	}

	/**
	 * 获取数据库中包含多媒体压缩文件的所有地点信息
	 */
	public Location[] findLocationsWithMediaZip(int[] clientstatus_in) {
		Location[] locations = locationDataHelper.findLocationsCursorWithMediaZip(clientstatus_in);

		return locations;
	}

	public boolean syncLocationsClientStatus() {

		// Checks locations with a media zip and status 2, 1 or 3. Each one whose local MD5 file
		// matches its MD5 property is set to status 4, has download_error cleared and is written
		// back. The method always returns true.
		Location[] locations = locationDataHelper.findLocationsCursorWithMediaZip(new int[] { 2, 1, 3 });

		if (locations != null) {
			for (Location location : locations) {
				boolean isDownloadedFile = false;
				String prop = location.getProp("MD5");
				String md5File = location.getZipMd5File();

				if (compareMD5(prop, md5File)) {
					isDownloadedFile = true;
				}

				// 本地MD5文件与记录一致时，标记为已下载
				if (isDownloadedFile) {
					Log.d(TAG, "no need to download location again: id = " + location.getId());
					location.setClientStatus(4);
					location.setProp("download_error", "");
					updateLocation(location);
				}
			}
		}
		return true;
	}

	/**
	 * True only when both strings are non-empty, the file media/md5File under the download root
	 * exists, and its first line equals prop exactly. Any IOException is swallowed and yields
	 * false.
	 */
	private boolean compareMD5(String prop, String md5File) {
		boolean result = false;
		BufferedReader br;
		try {

			if (!TextUtils.isEmpty(prop) && !TextUtils.isEmpty(md5File)) {

				File fMd5 = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator + "media"
						+ File.separator + md5File);
				if (fMd5.exists() == true) {
					br = new BufferedReader(new FileReader(fMd5));
					String existMd5 = br.readLine();
					if (prop.equals(existMd5)) {
						result = true;
					}
				}
			}

		} catch (IOException e) {
		}

		return result;
	}

	/**
	 * 获取地点的压缩文件大小
	 */
	public String getZipSizeOfLocations(ArrayList<Integer> selectedlocations) {
		// Sums the ZIPSIZE property of the selected locations and formats it in units of 1,000,000
		// bytes with two decimals. For example, 2500000 and 1250000 give 3.75, so the result is
		// "3.75M". Unknown ids and empty sizes are skipped, while a non-numeric size throws
		// NumberFormatException.
		double sum_size = 0.0;
		Location location;
		for (int locationId : selectedlocations) {
			location = locationDataHelper.findById(locationId);
			if ((location != null) && location.getProp("ZIPSIZE") != null && !location.getProp("ZIPSIZE").equals("")) {
				sum_size += Long.parseLong(location.getProp("ZIPSIZE"));
			}
		}
		sum_size /= 1000000.;
		String size_str = String.valueOf(String.format("%.2f", sum_size));
		return size_str + "M";
	}

	/**
	 * 根据id获取地点的详细信息
	 */
	public Location findLocationById(long id) {
		Location loc = locationDataHelper.findById(id);
		return loc;
	}

	/**
	 * 更新地点相关的详细信息
	 */
	public int updateLocation(Location location) {
		return locationDataHelper.update(location);
	}

	/**
	 * 更新地图信息
	 */
	public int updateMap(Map map) {
		return mapDataHelper.update(map);
	}

}
