/*
 * Stores a location together with its map, the map's other locations, the hand-drawn map and its
 * widgets, guide info, region and media files, using one data helper per table. The location
 * itself is upserted. Map, hand-drawn map, widgets and region are insert-only, and an existing row
 * is left unchanged. Guide info and media files are upserted.
 */
package gira.android.facade;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.GuideInfoDataHelper;
import gira.android.datahelper.HandDrawingMapDataHelper;
import gira.android.datahelper.HandDrawingWidgetDataHelper;
import gira.android.datahelper.LocationDataHelper;
import gira.android.datahelper.MapDataHelper;
import gira.android.datahelper.MediaFileDataHelper;
import gira.android.datahelper.RegionDataHelper;
import gira.domain.GuideInfo;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.map.HandDrawingMap;
import gira.domain.map.HandDrawingWidget;
import gira.domain.map.Map;
import gira.domain.place.Region;

import java.util.LinkedHashSet;
import java.util.Set;


public class LocationFacade extends GirandroidFacade {
	
	private GirandroidApplication application;
	
	private LocationDataHelper locationDataHelper;
	private MapDataHelper mapDataHelper;
	private GuideInfoDataHelper guideInfoDataHelper;
	private RegionDataHelper regionDataHelper;
	private MediaFileDataHelper mediaFileDataHelper;
	private HandDrawingMapDataHelper handDrawingMapDataHelper;
	private HandDrawingWidgetDataHelper handDrawingWidgetDataHelper;
	
	public LocationFacade (GirandroidFactory factory) {
		super(factory);
		
		application = factory.getApplication();

		locationDataHelper = new LocationDataHelper(application);
		mapDataHelper = new MapDataHelper(application);
		guideInfoDataHelper = new GuideInfoDataHelper(application);
		regionDataHelper = new RegionDataHelper(application);
		mediaFileDataHelper = new MediaFileDataHelper(application);
		handDrawingMapDataHelper = new HandDrawingMapDataHelper(application);
		handDrawingWidgetDataHelper = new HandDrawingWidgetDataHelper(application); 
	}
	
	public Location getLocationById(long id) {
		return locationDataHelper.findById(id);
	}
	
	/**
	 * Recursive for the map's locations. Each of them is given a new Map that carries only the map
	 * id, so the recursive call works with that bare map rather than the full one passed in.
	 */
	public void perserveLocation (Location location) {
		if (location != null) {
			// set client status NOT_DOWNLOADED
			location.setClientStatus(1);
			if (locationDataHelper.findById(location.getId()) == null) {
				locationDataHelper.insert(location);
			} else {
				locationDataHelper.update(location);
			}
			
			if (location.getMap() != null) {
				Map map = location.getMap();
				if (mapDataHelper.findById(map.getId()) == null) { //if not exists
					mapDataHelper.insert(map);
				}
				
				Set<Location> locations = map.getLocations();
								
				if (locations !=null && locations.size()>0) {
					Map map1 = new Map();
					map1.setId(map.getId());
					for (Location l : locations) {
						l.setMap(map1);
						perserveLocation(l);
					}
				}				
		
				HandDrawingMap handDrawingMap = map.getHanddrawingMap();
				if (handDrawingMap != null) {
					// The back-reference is set before insert, and each widget gets the same
					// treatment below, so stored rows point to their parent.
					handDrawingMap.setMap(map);
					if (handDrawingMapDataHelper.findById(handDrawingMap.getId()) == null) {
						handDrawingMapDataHelper.insert(handDrawingMap);
					}
										
					Set<HandDrawingWidget> widgets = handDrawingMap.getWidgets();
					if (widgets !=null && widgets.size()>0) {
						for (HandDrawingWidget w : widgets) {
							w.setHanddrawingMap(handDrawingMap);
							if (handDrawingWidgetDataHelper.findById(w.getId()) == null) {
								handDrawingWidgetDataHelper.insert(w);
							}
						}
					}
				}
			}
								
			if (location.getGuideInfo() != null) {
				GuideInfo g = location.getGuideInfo();										
				if (guideInfoDataHelper.findById(g.getId())!=null) {
					guideInfoDataHelper.update(g);
				} else {
					guideInfoDataHelper.insert(g);
				}	
				
				if (g.getMediaFile() != null) {
					MediaFile m = g.getMediaFile();
					if (mediaFileDataHelper.findById(m.getId())!=null) {
						mediaFileDataHelper.update(m);
					} else {
						mediaFileDataHelper.insert(m);
					}									
				}						
			}
			
			if (location.getRegion() != null) {
				Region region = location.getRegion();
				if (regionDataHelper.findById(region.getId()) == null) {
					regionDataHelper.insert(region);
				}
			}
			
			if (location.getMediaFiles() != null && location.getMediaFiles().size()>0) {
				Set<MediaFile> mediafiles = location.getMediaFiles();
				
				for(MediaFile m: mediafiles) {
					if (mediaFileDataHelper.findById(m.getId())!=null) {
						mediaFileDataHelper.update(m);
					} else {
						mediaFileDataHelper.insert(m);
					}
					// A fresh one-element set per media file binds each file to this location
					// only.
					LinkedHashSet<Location> locations1 = new LinkedHashSet<Location>();
					locations1.add(location);
					mediaFileDataHelper.bindLocationsOfMediaFile(m, locations1);
				}							
			}
		}
	}
	
	
}
