/*
 * Builds and keeps map overlays for a set of maps and for locations grouped by place type. The
 * reset methods rebuild the stored overlays from arrays. The getters then return those stored
 * instances, the location ones filtered by the place types asked for. The location overlays must
 * be reset before they are requested, because the request only looks them up.
 */
package gira.android.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.view.CustomizedMapOverlay;
import gira.android.view.LocationsOverlay;
import gira.domain.Location;
import gira.domain.map.Map;

import java.util.ArrayList;
import java.util.HashMap;

public class BaiduMapUtils {

	private GirandroidApplication application;
	
	/**
	 * One overlay per place type, keyed by the type value.
	 */
	private HashMap<Integer, LocationsOverlay> locationOverlays;
	private ArrayList<CustomizedMapOverlay> mapOverlays;
	
	public BaiduMapUtils(GirandroidApplication application) {
		super();
		this.locationOverlays = new HashMap<Integer, LocationsOverlay>();
		this.mapOverlays = new ArrayList<CustomizedMapOverlay>();
		this.application = application;
	}
	
	/**
	 * Clears the list first, so a null or empty array leaves no map overlays; null entries are
	 * skipped.
	 */
	public void resetMapOverlays(Map[] maps) {
		mapOverlays.clear();
		if (maps != null) {
			for (Map map : maps) {
				if (map != null) {
					CustomizedMapOverlay mapOverlay = new CustomizedMapOverlay(map);
					mapOverlays.add(mapOverlay);
				}//end if
			}//end for
		}//end if
	}
	
	public void resetLocationOverlays(Location[] locationArray) {
		locationOverlays.clear();		
		if (locationArray != null) {
			
			// Indexed by place type. Every overlay gets this whole table, so each type's icon is
			// looked up by index; slots 18 to 20 stay null.
			Drawable[] placeTypeDrawables = new Drawable[21];
			placeTypeDrawables[0] = application.getResources().getDrawable(R.drawable.icon);
    	    placeTypeDrawables[1] = application.getResources().getDrawable(R.drawable.place_restaurant);
    	    placeTypeDrawables[2] = application.getResources().getDrawable(R.drawable.place_hotel);
    	    placeTypeDrawables[3] = application.getResources().getDrawable(R.drawable.place_station);
    	    placeTypeDrawables[4] = application.getResources().getDrawable(R.drawable.place_shop);
    	    placeTypeDrawables[5] = application.getResources().getDrawable(R.drawable.place_entertainment);
    	    placeTypeDrawables[6] = application.getResources().getDrawable(R.drawable.place_garden);
    	    placeTypeDrawables[7] = application.getResources().getDrawable(R.drawable.place_sceneryspot);
    	    placeTypeDrawables[8] = application.getResources().getDrawable(R.drawable.place_store);
    	    placeTypeDrawables[9] = application.getResources().getDrawable(R.drawable.place_wc);
    	    placeTypeDrawables[10] = application.getResources().getDrawable(R.drawable.place_park);
    	    placeTypeDrawables[11] = application.getResources().getDrawable(R.drawable.place_sale);
    	    placeTypeDrawables[12] = application.getResources().getDrawable(R.drawable.place_entrance);
    	    placeTypeDrawables[13] = application.getResources().getDrawable(R.drawable.place_medical);
    	    placeTypeDrawables[14] = application.getResources().getDrawable(R.drawable.place_tourservice);
    	    placeTypeDrawables[15] = application.getResources().getDrawable(R.drawable.place_traffic);
    	    placeTypeDrawables[16] = application.getResources().getDrawable(R.drawable.place_police);
    	    placeTypeDrawables[17] = application.getResources().getDrawable(R.drawable.place_gas);
    	    
    	    // Distinct place types in the order they first occur, e.g. types 2, 1, 2 give the list
    	    // 2, 1.
    	    ArrayList<Integer> typeList = new ArrayList<Integer>();
    	    for (Location location : locationArray) {
    	    	if (!typeList.contains(location.getPlace().getType())) {
    	    		typeList.add(location.getPlace().getType());
    	    	}//end if
    	    }
    	    
    	    // Each distinct type gathers all its locations into a new overlay, so with types 2, 1,
    	    // 2 the overlay for type 2 holds two locations and the one for type 1 holds one.
    	    for (Integer type : typeList) {
    	    	ArrayList<Location> locationList = new ArrayList<Location>();
    	    	for (Location location: locationArray) {
    	    		if (type.equals(location.getPlace().getType())) {
    	    			locationList.add(location);
    	    		}//end if
    	    	}
    	    	if (locationList.size() > 0) { // check whether exists
    	    		LocationsOverlay locationOverlay = new LocationsOverlay(placeTypeDrawables);
    	    		locationOverlay.addLocation(locationList);
    	    		locationOverlays.put(type, locationOverlay);
    	    	}//end if
    	    }    	    
		}//end if
	}
	
	/**
	 * Returns the stored list itself, so a later reset changes what callers hold.
	 */
	public ArrayList<CustomizedMapOverlay> getMapOverlays() {
		return mapOverlays;
	}

	/**
	 * Returns the stored overlays for the selected types that have one, in the order of
	 * selectTypes, with each bound to the given activity and its locations reset. The same
	 * instance appears twice if a type is listed twice.
	 */
	public ArrayList<LocationsOverlay> getLocationsOverlays(Integer[] selectTypes, Activity activity) {
		ArrayList<LocationsOverlay> locationsOverlays = new ArrayList<LocationsOverlay>();
		if (selectTypes != null) {
			for (Integer type : selectTypes) {
				LocationsOverlay locationsOverlay = locationOverlays.get(type);
				if (locationsOverlay != null) {
					locationsOverlay.setActivity(activity);
					locationsOverlay.resetLocations4Satellite();
					locationsOverlays.add(locationsOverlay);
				}//end if
			}//end for
		}//end if
		return locationsOverlays;
	}
}
