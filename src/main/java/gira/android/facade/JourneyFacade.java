/*
 * Reads and writes journeys in the local database, using one data helper per table. Reads build a
 * journey top-down (days, items, locations, regions) and set the back-references between them.
 * preserveJourney and syncJourney walk an incoming journey and store each parent row before the
 * rows below it, then call bindJourneyRegions. Download tracking relies on integer client statuses
 * shared by journeys and locations: 1 is not downloaded, 3 is downloading and 4 is downloaded.
 * Locations are stored as 1, a journey's status is recomputed from its locations, and a broadcast
 * announces a fully downloaded journey.
 */
package gira.android.facade;

import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFacade;
import gira.android.GirandroidFactory;
import gira.android.datahelper.DayDataHelper;
import gira.android.datahelper.GuideInfoDataHelper;
import gira.android.datahelper.ItemDataHelper;
import gira.android.datahelper.JourneyDataHelper;
import gira.android.datahelper.JourneyRegionDataHelper;
import gira.android.datahelper.LocationDataHelper;
import gira.android.datahelper.MediaFileDataHelper;
import gira.android.datahelper.RegionDataHelper;
import gira.android.datahelper.UserDataHelper;
import gira.domain.Day;
import gira.domain.GuideInfo;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.JourneyRegion;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.User;
import gira.domain.misc.IdTimeStamps;
import gira.domain.place.Region;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class JourneyFacade extends GirandroidFacade {
	
	public static final String MEDIAFILE_DELIMITER = "#";
	public static final String MEDIAFILE_SEPARATOR = "^";
	/**
	 * Action of the broadcast sent by updateJourneyDownloadProgress when the downloaded count
	 * equals the location count; the extra "id" carries the journey id.
	 */
	public final static String ACTION_DOWNLOAD_JOURNEY_DONE = "gira.intent.action.DOWNLOAD_JOURNEY_DONE";
	
	private GirandroidApplication application;
	
	private JourneyDataHelper journeyDataHelper;
	private DayDataHelper dayDataHelper;
	private ItemDataHelper itemDataHelper;
	private LocationDataHelper locationDataHelper;	
	private GuideInfoDataHelper guideInfoDataHelper;
	private MediaFileDataHelper mediaFileDataHelper;
	private UserDataHelper userDataHelper;
	private RegionDataHelper regionDataHelper;
	private JourneyRegionDataHelper journeyRegionDataHelper;

	/**
	 * Every data helper is built from the same application object taken from the factory.
	 */
	public JourneyFacade (GirandroidFactory factory) {
		super(factory);
		application = factory.getApplication();
		journeyDataHelper = new JourneyDataHelper(application);
		dayDataHelper = new DayDataHelper(application);
		itemDataHelper = new ItemDataHelper(application);
		locationDataHelper = new LocationDataHelper(application);
		guideInfoDataHelper = new GuideInfoDataHelper(application);
		mediaFileDataHelper = new MediaFileDataHelper(application);
		userDataHelper = new UserDataHelper(application);
		regionDataHelper = new RegionDataHelper(application);
		journeyRegionDataHelper = new JourneyRegionDataHelper(application);
	}
	
	/**
	 * query journey by id, together with its days, items, locations and regions.
	 */
	public Journey getJourney (long id) {
		// A missing id returns null, and days, regions and back-references are loaded only for a
		// journey that was found.
		Journey journey = journeyDataHelper.findById(id);
		if (journey != null) {
			Set<Day> days = dayDataHelper.findDaysOfJourney(journey);
			journey.setDays(days);
		
			for (Day day: days) {
				Set<Item> items = itemDataHelper.findItemsOfDay(day);
				day.setItems(items);
				
				for (Item item : items) {
					Set<Location> locations = locationDataHelper.findLocationsOfItem(item);
					
					item.setLocations(locations);
					// Back-references let callers go from an item to its day and from a day to its
					// journey.
					item.setDay(day);				
				}
				
				day.setJourney(journey);				
			}	
			
			if (journey.getDepartureRegion() != null) {
				// The departure region is replaced by the full region row looked up by its id.
				journey.setDepartureRegion(regionDataHelper.findById(journey.getDepartureRegion().getId()));
			}
				
			Set<JourneyRegion> journeyRegions = journeyRegionDataHelper.findJourneyRegionsOfJourney(journey);
			
			if (journeyRegions != null) {
				for (JourneyRegion jr : journeyRegions) {
					jr.setJourney(journey);
					
					// Each join row's region is likewise replaced by the stored region with the
					// same id.
					jr.setRegion(regionDataHelper.findById(jr.getRegion().getId()));								
				}
				journey.setJourneyRegions(journeyRegions);
			}
		}				
		return journey;
	}
	
	/**
	 * preserve a journey to local database. Used to save shared one.
	 */
	public void preserveJourney (Journey journey) {
		// A null journey is ignored, and a journey already stored under the same id returns at
		// once, so sharing it again neither overwrites nor duplicates it.
		if (journey != null) {	
			// if already exists, then don't preserve
			if (journeyDataHelper.findById(journey.getId()) !=null) {				
				return;
			}
			
			// for shared journey, set user id to -1. 
			User user = new User();
			user.setId(-1L);
			journey.setUser(user);
			
			// for shared journey, don't need to set group
			journey.setGroup(null);
			
			// set client status NOT_DOWNLOADED
			journey.setClientStatus(1);
			
			// Parents go in before children: the journey, then each day with its journey set, then
			// each item with its day set, then the locations.
			journeyDataHelper.insert(journey);			
			
			Set<Day> days = journey.getDays();
			
			if (days != null && days.size()>0) {
				for (Day d : days) {
					d.setJourney(journey);
					dayDataHelper.insert(d);
					
					Set<Item> items = d.getItems();
					
					if (items != null && items.size()>0) {
						for (Item i : items) {
							i.setDay(d);
							itemDataHelper.insert(i);
							
							Set<Location> locations = i.getLocations();
							
							if (locations != null && locations.size()>0) {
								for (Location l : locations) {
									// if location exists, don't insert again
									if(locationDataHelper.findById(l.getId()) == null) {
										// set client status NOT_DOWNLOADED
										l.setClientStatus(1);
										// Guide info, region and media files are handled only
										// inside this branch, so a location that is already stored
										// keeps its old guide info and media links.
										locationDataHelper.insert(l);
									
										if (l.getGuideInfo() != null) {
											GuideInfo g = l.getGuideInfo();										
											// Guide info and its media file are upserted, while a
											// region below is insert-only and an existing region
											// is left untouched.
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
										
										if (l.getRegion() != null) {
											Region region = l.getRegion();
											if (regionDataHelper.findById(region.getId()) == null) {
												regionDataHelper.insert(region);
											}
										}
										
										if (l.getMediaFiles() != null && l.getMediaFiles().size()>0) {
											Set<MediaFile> mediafiles = l.getMediaFiles();
											
											for(MediaFile m: mediafiles) {
												if (mediaFileDataHelper.findById(m.getId())!=null) {
													mediaFileDataHelper.update(m);
												} else {
													mediaFileDataHelper.insert(m);
												}
												// A fresh one-element set for each media file binds
												// that file to this location alone.
												LinkedHashSet<Location> locations1 = new LinkedHashSet<Location>();
												locations1.add(l);
												mediaFileDataHelper.bindLocationsOfMediaFile(m, locations1);
											}							
										}
									}
								}
							}					
							// The item is bound to all of its locations, including those skipped
							// above as already stored, and the call runs even when the set is null
							// or empty.
							itemDataHelper.bindLocationsOfItem(i, locations);
						}		
					}					
				}
			}			
			
			// Regions and journey-region links are stored last, after the whole day, item and
			// location tree.
			bindJourneyRegions(journey);
		}

	}
	
	/**
	 * sync with server, and save it to local database. Used to sync journey.
	 */
	public Journey syncJourney (Journey journey) {
		// delete this journey from phone if it already exists
		Journey j = journeyDataHelper.findById(journey.getId());
		if (j != null) {
			journeyDataHelper.delete(journey);
		}
		
		// set user id to current user id, then save this journey to local database
		User user = new User();
		// Synced journeys belong to the application's current user, not to the shared user -1 that
		// preserveJourney sets.
		user.setId(application.getUser_2().getId());
		journey.setUser(user);
	
		journeyDataHelper.insert(journey);	
		
		if (journey != null) {
			Set<Day> days = journey.getDays();
			if (days != null) {
				for (Day day : journey.getDays()) {
					
					Day d = dayDataHelper.findById(day.getId());
					if (d != null) {					
						dayDataHelper.delete(d);
					}				
					dayDataHelper.insert(day);
					
					Set<Item> items = day.getItems();
					if (items != null) {
						for (Item item : day.getItems()) {
							
							Item i = itemDataHelper.findById(item.getId());
							if (i != null) {
								itemDataHelper.delete(i);
							}
							itemDataHelper.insert(item);
							
							Set<Location> locations = item.getLocations();
							
							if (locations != null) {
								for (Location location : item.getLocations()) {
									
									Location l = locationDataHelper.findById(location.getId());
									if (l != null) {
										locationDataHelper.delete(l);
									}
									
									// set location's client status to NOT_DOWNLOADED
									location.setClientStatus(1);
									locationDataHelper.insert(location);
									
									GuideInfo guideInfo = location.getGuideInfo();
									if (guideInfo != null) {
										GuideInfo g = guideInfoDataHelper.findById(guideInfo.getId());
										if (g != null) {
											guideInfoDataHelper.delete(g);
										}
										guideInfoDataHelper.insert(guideInfo);
										
										MediaFile mediaFile = guideInfo.getMediaFile();
										if (mediaFile != null) {
											MediaFile m = mediaFileDataHelper.findById(mediaFile.getId());
											if (m != null) {
												// A guide-info media file is updated in place, while
												// the location's own media files below are deleted
												// and then inserted again.
												mediaFileDataHelper.update(mediaFile);
											} else {
												mediaFileDataHelper.insert(mediaFile);
											}										
										}
									}
									
									if (location.getMediaFiles() != null) {
										for (MediaFile mediaFile : location.getMediaFiles()) {
											
											MediaFile m = mediaFileDataHelper.findById(mediaFile.getId());
											if (m != null) {
												mediaFileDataHelper.delete(m);
											}											
											// set media file's client status to NOT_DOWNLOADED
											mediaFile.setClientStatus(1);
											// The media file returned by insert gets this single
											// location as its location set, and that set is then
											// bound.
											m = mediaFileDataHelper.insert(mediaFile);
											LinkedHashSet<Location> locations1 = new LinkedHashSet<Location>();
											locations1.add(location);
											m.setLocations(locations1);
											if (m!= null) {								
												mediaFileDataHelper.bindLocationsOfMediaFile(m, m.getLocations());
											}
										}
									}										
								}
							}					
							// Every item is bound to its location set, even when that set is null.
							itemDataHelper.bindLocationsOfItem(item, locations);
						}
					}				
				}		
			}			
			
			bindJourneyRegions(journey);
		}
		
		// Returns the same object that was passed in, after it has been stored.
		return journey;
		
	}
	
	/**
	 * Upserts the departure region and the region of each journey region. The journey helper binds
	 * the join rows only when the journey has a journey-region set, and by then every region it
	 * refers to has been stored.
	 */
	private void bindJourneyRegions(Journey journey) {
		if (journey.getDepartureRegion() != null) {
			Region region = journey.getDepartureRegion();
			if (region != null) {
				if (regionDataHelper.findById(region.getId()) != null) {
					regionDataHelper.update(region);
				} else {
					regionDataHelper.insert(region);
				} 
			}	
		}
		
		if (journey.getJourneyRegions() != null) {
			for (JourneyRegion backlog : journey.getJourneyRegions()) {
				Region region = backlog.getRegion();
				if (region != null) {
					if (regionDataHelper.findById(region.getId()) != null) {
						regionDataHelper.update(region);
					} else {
						regionDataHelper.insert(region);
					}
				}
			}
			journeyDataHelper.bindJourneyRegions(journey);
		}
	}
	
	
	/**
	 * A stored user with user status 2 takes the place of the application's current user. Each
	 * journey found is reloaded through getJourney, so each entry is complete with days, items,
	 * locations and regions, at the cost of one full load per journey.
	 */
	public Journey[] getJourneysOfType(int type) {
		User user = application.getUser_2();
		// user status 2: shared
		User user1 = userDataHelper.findByUserStatus(2);
		if (user1!=null) {
			user = user1;
		}
		Journey[] journeys = journeyDataHelper.findByUserAndType(user, type);
		if (journeys!=null) {
			for (int i=0;i<journeys.length;i++) {
				journeys[i]=getJourney(journeys[i].getId());
			}
		}
		return journeys;
	}
	
	/**
	 * Only the first day in the found set is returned, with its items and their locations but
	 * without the journey back-reference. No match returns null.
	 */
	public Day getDayOfDate(Date date) {
		Set<Day> days = dayDataHelper.findDaysOfDate(date);
		if (days != null && days.size()>0) {
			Day day = days.iterator().next();
			Set<Item> items = itemDataHelper.findItemsOfDay(day);
			day.setItems(items);
			for (Item item : items) {
				Set<Location> locations = locationDataHelper.findLocationsOfItem(item);
				item.setLocations(locations);
			}
			return day;
		} else {
			return null;
		}		
	}
	
	/**
	 * Loads days, items and locations as getJourney does, but leaves regions and back-references
	 * unset.
	 */
	public Journey getJourneyOfDate(Date date) {
		Journey journey = journeyDataHelper.findByDateOfDay(date);
		if (journey != null) {
			Set<Day> days = dayDataHelper.findDaysOfJourney(journey);
			journey.setDays(days);
			
			for (Day day: days) {
				Set<Item> items = itemDataHelper.findItemsOfDay(day);
				day.setItems(items);
				
				for (Item item : items) {
					Set<Location> locations = locationDataHelper.findLocationsOfItem(item);
					item.setLocations(locations);
				}
			}					
		}
		return journey;
	}
	
	/**
	 * Every stored location id is recorded with time -1, so only the ids carry meaning. The
	 * finally block closes the cursor even if reading fails.
	 */
	public IdTimeStamps getLocationIdTimestamps() {		
		IdTimeStamps idTimeStamps = new IdTimeStamps();
		Cursor cursor = null;
		try {
			cursor = locationDataHelper.findLocationsCursor();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					long id = cursor.getLong(cursor.getColumnIndex("LOCATION_ID"));
					idTimeStamps.putIdTimeMillis(id, -1L);
				} while(cursor.moveToNext());
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return idTimeStamps;
	}
	
	/**
	 * Each journey id is paired with that journey's update time in milliseconds.
	 */
	public IdTimeStamps getJourneyIdTimestamps() {		
		IdTimeStamps idTimeStamps = new IdTimeStamps();
		Journey[] journeys = journeyDataHelper.findAll();
		if (journeys != null) {
			for (Journey journey : journeys) {
				idTimeStamps.putIdTimeMillis(journey.getId(), journey.getUpdateTimeMillis());
			}
		}
		return idTimeStamps;
	}
	
	/**
	 * Returns null when the location has no guide info or none is stored under its id; the stored
	 * media file then replaces the guide info's media reference. A null location throws
	 * NullPointerException.
	 */
	public GuideInfo getGuideInfoOfLocation (Location location) {
		GuideInfo guideInfo = null;
		if (location.getGuideInfo() != null) {
			guideInfo = guideInfoDataHelper.findById(location.getGuideInfo().getId());									
			if ((guideInfo != null) && (guideInfo.getMediaFile() != null)) {					
				guideInfo.setMediaFile(mediaFileDataHelper.findById(guideInfo.getMediaFile().getId()));					
			}
		}
		
		return guideInfo;
	}
	
	/**
	 * Selects items later than the current time and fills in their locations. A null set from the
	 * helper gives null, not an empty array.
	 */
	public Item[] getFutureItems() {
		Set<Item> items = itemDataHelper.findItemsLaterThanDate(new Date());
		if (items != null) {
			for(Item i : items) {
				Set<Location> locations = locationDataHelper.findLocationsOfItem(i);
				i.setLocations(locations);
			}
			Item[] itemsArray = new Item[items.size()];
			items.toArray(itemsArray);
			return itemsArray;
		} else {
			return null;
		}		
	}
	
	public Item getNextRemindItemLaterThanDate(Date date) {
		Item item = itemDataHelper.findNextRemindItemLaterThanDate(date);
		if (item != null) {
			Set<Location> locations = locationDataHelper.findLocationsOfItem(item);
			item.setLocations(locations);
		}
		return item;
	}
	
	public Location[] getLocationByType(int[] types) {
		return locationDataHelper.findByType(types);
	}

	/**
	 * Writes only the item row; no locations are bound here.
	 */
	public void creatItem(Item item) {
		itemDataHelper.insert(item);
	}
	
	public void updateItem(Item item) {
		itemDataHelper.update(item);
	}
	
	public void deleteItem(Item item) {
		itemDataHelper.delete(item);
	}
 
	/**
	 * True only when no location is counted as not downloaded.
	 */
	public boolean allDownloaded() {
		int count = locationDataHelper.findLocationsCountNotDownloaded();
		if (count == 0)
			return true;
		else 
			return false;
	}
	
	/**
	 * Sets each stored journey to 4 when every one of its locations is at 4, and otherwise to 1.
	 * For example, 3 of 5 locations at 4 gives 1, and an empty set gives 4 because 0 equals 0. A
	 * journey at 3 that is not complete falls back to 1. A null location set keeps the loaded
	 * status, which is still written back.
	 */
	public void updateJourneysDownloadStatus() {
		
		Journey[] journeys = journeyDataHelper.findAll();
		
		if (journeys != null) {
			for(Journey j : journeys) {
				j = getJourney(j.getId());
				Set<Location> locations = j.getLocations();			
				if (locations != null) {
					int totalItems = locations.size();
					int itemsDownloaded = 0;
					for (Location l : locations) {
						// client status 4: downloaded
						if (l.getClientStatus() == 4) {
							itemsDownloaded ++;
						}
					}
					if (itemsDownloaded == totalItems) {
						j.setClientStatus(4);
					} else {
						j.setClientStatus(1);
					}			
				}
				journeyDataHelper.update(j);	
			}
		}		
	}
	
	/**
	 * Returns the share of locations at status 4 as a percentage. Status is only raised to 4 here,
	 * never lowered. When the counts are equal, including 0 of 0 for a null or empty set, the done
	 * broadcast is sent each time this is called.
	 */
	public int updateJourneyDownloadProgress(Journey journey) {
		int totalItems = 0;
		int itemsDownloaded = 0;
		final Journey j = getJourney(journey.getId());
		Set<Location> locations = j.getLocations();			
		if (locations != null) {
			totalItems = locations.size();
			for (Location l : locations) {
				// client status 4: downloaded
				if (l.getClientStatus() == 4) {
					itemsDownloaded ++;
				}
			}
			if (itemsDownloaded == totalItems) {
				j.setClientStatus(4);
			} 			
		}					
		journeyDataHelper.update(j);	
		
		if (itemsDownloaded == totalItems)	{
			Intent intent = new Intent(ACTION_DOWNLOAD_JOURNEY_DONE);
			intent.putExtra("id", j.getId());
			application.sendBroadcast(intent);
			Log.d("send broadcast", " in journeyFacade on journey downloaded");
		}			
		// for empty journey, the progress is 100%
		if (totalItems == 0) return 100;
		
		// Integer division rounds down: 2 of 3 gives 200/3 = 66, and 100 is reached only when
		// every location is downloaded.
		return (int)(itemsDownloaded*100/totalItems);
	}
		
	public void updateJourney(Journey journey) {
		if (journey!= null) {
			journeyDataHelper.update(journey);
		}
	}
	
	public ArrayList<Journey> getJourneysOfLocation(Location location) {
		if (location != null) {
			return journeyDataHelper.findJourneysByLocaction(location);
		}
		return null;
	}
	
	/**
	 * reset dead downloading locations and journeys.
	 */
	public void resetDeadDownloading() {
		// client status 3 (downloading) back to 1 (not downloaded)
		journeyDataHelper.updateClientStatus(3, 1);
		locationDataHelper.updateClientStatus(3, 1);		
	}
}
