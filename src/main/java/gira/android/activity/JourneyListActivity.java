/*
 * Shows one kind of journey, chosen by the "type" extra, as a list whose rows carry a thumbnail,
 * day count, departure place and date, a download control and a favorite toggle. Each resume
 * reloads the array from the journey facade and registers three receivers, and each pause
 * unregisters them and drops both the array and the adapter. Missing thumbnails are requested from
 * a bitmap-producing service, whose completion broadcast makes the adapter redraw. Sync and
 * download broadcasts reload the data. Row taps open the journey screen, download taps start a
 * location download service, and favorite taps run a FavoriteTask whose callback closes the shared
 * progress dialog and refreshes the rows.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.asynctask.FavoriteTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.factory.MapFactory;
import gira.android.service.ProduceBitmapService;
import gira.android.util.NetworkUtil;
import gira.domain.FavoriteItem;
import gira.domain.Journey;
import gira.domain.Location;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

public class JourneyListActivity extends TrackedActivity implements AdapterView.OnItemClickListener{

	
	private JourneyFacade journeyFacade;
	private ListView listView;
	/**
	 * Holds the single spinner shown while a favorite is being created or removed; the favorite
	 * click handler sets it and onFavoriteDone dismisses it and sets it back to null.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Shared by the adapter, the receivers and onItemClick; it is null between onPause and the
	 * next onResume, and whenever the facade returns null.
	 */
	private Journey[] journeys = null;
	private JourneySyncBroadcastReceiver syncReceiver;
	private ProduceBitmapBroadcastReceiver createBitmapReceiver;
	private JourneyDownloadedBroadcastReceiver journeyDownloadedReceiver;
	/**
	 * Value of the "type" intent extra, 0 when absent, passed to getJourneysOfType on every load;
	 * JourneysActivity launches this screen with 2 or 3.
	 */
	private int type;
	private static final String TAG = JourneysActivity.class.getSimpleName();
	private MapFacade mapFacade;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	type = getIntent().getIntExtra("type", 0);
	listView = new ListView(this);
	// transparent cache color hint for scrolling
	listView.setCacheColorHint(0);
	listView.setOnItemClickListener(this);
	setContentView(listView);
	
	
	// The receivers are built once here but registered only from onResume to onPause, so the same
	// instances are reused across every resume.
	syncReceiver = new JourneySyncBroadcastReceiver();
	createBitmapReceiver = new ProduceBitmapBroadcastReceiver();
	journeyDownloadedReceiver = new JourneyDownloadedBroadcastReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setFooterDividersEnabled(true);
		listView.setHeaderDividersEnabled(true);
		
		GirandroidApplication application = (GirandroidApplication) getApplication();
		journeyFacade = (JourneyFacade) application.getGirandroidFactory(
				"JOURNEY_FACTORY").getFacade();
		
		mapFacade = (MapFacade)application.getGirandroidFactory(" MAP_FACTORY").getFacade();
		// Reloading on each resume is required because onPause discards the array and adapter;
		// when the facade returns null no adapter is set and the list stays empty.
		journeys = journeyFacade.getJourneysOfType(type);
		if (journeys != null) {
			JourneyAdapter adapter = new JourneyAdapter();
			listView.setAdapter(adapter);
		}
		IntentFilter intentFilter = new IntentFilter(
				"gira.intent.action.SYNC_GIRA_DB_COMPLETED");
		registerReceiver(syncReceiver, intentFilter);

		IntentFilter intentFilter1 = new IntentFilter(
				"gira.intent.action.CREATE_BITMAP_COMPLETED");
		registerReceiver(createBitmapReceiver, intentFilter1);
		
		IntentFilter intentFilter2 = new IntentFilter(
				"gira.intent.action.DOWNLOAD_JOURNEY_DONE");
		registerReceiver(journeyDownloadedReceiver, intentFilter2);
		
		
		// The download receiver is registered a second time for another action, and its onReceive
		// accepts either action.
		IntentFilter intentFilter3 = new IntentFilter(
				"gira.intent.action.DOWNLOAD_DONE");
		registerReceiver(journeyDownloadedReceiver, intentFilter3);
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the registrations in onResume, so broadcasts are only
		// handled while the screen is in the foreground.
		unregisterReceiver(syncReceiver);
		unregisterReceiver(createBitmapReceiver);
		unregisterReceiver(journeyDownloadedReceiver);
		// Dropping the array and adapter forces onResume to rebuild both from fresh data.
		journeys = null;
		listView.setAdapter(null);
		
		MobclickAgent.onPause(this);
	}

	private class JourneySyncBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "JourneySyncBroadcastReceiver.onReceive: " + intent);
			// A new adapter is installed rather than notifying the old one, which also covers the
			// case where the earlier load returned null and no adapter existed yet.
			journeys= journeyFacade.getJourneysOfType(type);
			if (journeys != null) {
				JourneyAdapter adapter = new JourneyAdapter();
				listView.setAdapter(adapter);
			}
		}
	}

	private class ProduceBitmapBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("gira.intent.action.CREATE_BITMAP_COMPLETED".equals(intent.getAction())) {
				JourneyAdapter adapter = (JourneyAdapter) listView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	
	private class JourneyDownloadedBroadcastReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			System.out.println(" I am involved  " + intent.getAction());
			if("gira.intent.action.DOWNLOAD_JOURNEY_DONE".equals(intent.getAction()) 
					|| "gira.intent.action.DOWNLOAD_DONE".equals(intent.getAction())){
				Log.d("receive broadcast ", " in JourneyListActvity on Journey downloaded");
				 // The adapter reads the outer journeys field directly, so replacing the array and
				 // notifying is enough to refresh the rows; if no adapter exists yet, nothing is
				 // redrawn until the next resume or sync.
				 journeys= journeyFacade.getJourneysOfType(type);
				JourneyAdapter adapter = (JourneyAdapter) listView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	
	/**
	 * Holds no copy of the data and indexes the activity's journeys array for every call, so it
	 * must only be attached while that array is non-null. It listens to FavoriteTask so it can
	 * refresh after a favorite changes.
	 */
	private class JourneyAdapter extends BaseAdapter implements FavoriteTask.FavoriteTaskListener {

		private UserFacade userFacade;
		
		public JourneyAdapter() {
			super();
			userFacade = (UserFacade) ((GirandroidApplication) getApplicationContext()).getGirandroidFactory(
					"USER_FACTORY").getFacade();
			
		}

		@Override
		public int getCount() {
			// The count comes straight from the outer array, which is why every place that
			// installs this adapter first checks that the array is non-null.
			return journeys.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// View holder pattern: the row is inflated and its child views looked up only once,
			// then stored in the tag and reused when the row is recycled.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.journey_list_item, null);

				AdapterViewHolder holder = new AdapterViewHolder();
				holder.ivJourney = (ImageView) convertView
						.findViewById(R.id.ivJourney);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvJourneydays = (TextView) convertView
						.findViewById(R.id.journey_days);
				holder.tvJourneyDeparturePlace = (TextView) convertView
						.findViewById(R.id.journey_depature_place);
				holder.tvJourneyDepartureDate = (TextView) convertView
						.findViewById(R.id.journey_depature_date);
				holder.ivJourneyDownload = (ImageView) convertView
						.findViewById(R.id.journey_download);
				
				holder.isDownloaded = (LinearLayout) convertView.findViewById(R.id.llIsdownloaded);
				holder.tvIsDownloaded = (TextView)convertView.findViewById(R.id.tvIsDownloaded);
				holder.llToFavorite = (LinearLayout) convertView.findViewById(R.id.llToFavourite);
				holder.ivFavorite = (ImageView) convertView.findViewById(R.id.ivFavorite);
				holder.tvFavoritePrompt = (TextView) convertView.findViewById(R.id.tvFavoritePrompt);
				
				holder.tvDownloading = (TextView) convertView.findViewById(R.id.tvDownloading);

				convertView.setTag(holder);
			}
			AdapterViewHolder holder = (AdapterViewHolder) convertView
					.getTag();
			// An image id above zero means the journey has an image; the cached thumbnail file is
			// named by that id, for example id 42 gives bitmapcache/42 under the download root.
			if (journeys[position].getImageId() > 0) {

				File file = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY
						+ File.separator + "bitmapcache",
						String.valueOf(journeys[position].getImageId()));
				System.out.println(journeys[position].getImageId()+" exists on SDCard? "+file.exists()+"     "+file.getAbsolutePath());
				if (file.exists()) {

					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							file.getAbsolutePath());
					holder.ivJourney.setImageBitmap(bitmapDrawable.getBitmap());
					Log.d(String.valueOf(position), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdcache"
							+ file.getName());
					// Once the cache file exists the id is taken out of the service's map, so the
					// containsKey check in the other branch will allow a new request if that file
					// later disappears.
					if(ProduceBitmapService.idMap.containsKey(journeys[position].getImageId())){
						ProduceBitmapService.idMap.remove(journeys[position].getImageId());
					}
				} else {
					holder.ivJourney
							.setImageDrawable(getResources().getDrawable(
									R.drawable.journey_sample_photo));
					// The source media file lives at media/<id> under the download root; a
					// thumbnail request goes out only if that file is present or a network is
					// active, and only if the id is not already in the service's map.
					String sPath = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY
							+ File.separator + "media" + File.separator
							+ journeys[position].getImageId();
					File newFile = new File(sPath);
					// ask the service to build the thumbnail unless it is already being produced
					if ((newFile.exists() || checkNetwork())&&(!ProduceBitmapService.idMap.containsKey(journeys[position].getImageId()))) {
						Intent intent = new Intent(
								"gira.intent.action.CREATE_BITMAP");
						intent.putExtra("id", journeys[position].getImageId());
						intent.setPackage(getPackageName());
						startService(intent);
						
					}
				}
			} else {
				holder.ivJourney.setImageDrawable(getResources().getDrawable(
						R.drawable.journey_sample_photo));
			}

			holder.tvName.setText(journeys[position].getName());

			if (journeys[position] != null) {
				holder.tvJourneydays.setText(String.valueOf(journeys[position]
						.getDays().size())
						+ getResources().getString(
								R.string.journey_length_unit));
			}

			holder.tvJourneyDeparturePlace.setText(journeys[position]
					.getDepartureRegion().getName());

			// The formatter is built for each row from a string resource, so the date pattern
			// follows the app's localized resources.
			SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(
					getResources().getString(
							R.string.journey_departure_data_format));

			holder.tvJourneyDepartureDate.setText(DATE_FORMATTER
					.format(journeys[position].getTravelDate()));
			
			// Storing the journey in the view's tag lets the click handler read the journey of the
			// row as it was last bound, even after the view has been recycled for another
			// position.
			holder.tvIsDownloaded.setTag(journeys[position]);
			holder.tvIsDownloaded.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(JourneyListActivity.this);
					
					// NetworkUtil returns -1 when there is no network; in that case the dialog
					// only informs and offers a single confirm button with no action.
					int networkType = NetworkUtil.getNetworkType(JourneyListActivity.this);
					// no network available
					if (networkType == -1) {
						builder.setMessage(R.string.networks_not_available);
			    		builder.setPositiveButton(R.string.confirm, null);
					} else {
						StringBuilder sb = new StringBuilder();
						// not WIFI
						if (networkType != ConnectivityManager.TYPE_WIFI) {
							sb.append(getString(R.string.networks_not_wifi_prompt));
						} else {
							sb.append(getString(R.string.confirm_download));
						}
						
						
						final Journey journey = (Journey) v.getTag();
						Set<Location> locations = journey.getLocations();
						ArrayList<Integer> ids = null;
						// Only locations whose client status is neither 3 nor 4 are queued; for
						// example, 5 locations with 2 at status 4 give 3 ids, and the message
						// shows 3 and their summed zip size. When locations is null, ids stays
						// null and the count and size lines are left out.
						if (locations != null) {
							ids = new ArrayList<Integer>();
							for (Location location : locations) {
								// skip locations already downloaded or downloading
								if (location.getClientStatus() == 4 || location.getClientStatus() == 3) {
									continue;
								} else {
									ids.add((int) location.getId());
								}
							}
							sb.append("\n");
							sb.append(getString(R.string.download_locations_number));
							sb.append(ids.size());
							sb.append(getString(R.string.download_locations_number_unit));
							sb.append("\n");
							sb.append(getString(R.string.download_zip_size));
							sb.append(getZipSizeOfLocation(ids));
						}
						
						
						
						// A final copy is needed so the anonymous confirm listener can capture the
						// list.
						final ArrayList<Integer> finalIds = ids;
						
						builder.setMessage(sb.toString());
			    		builder.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On confirm, the location ids go to the download service, the
								// journey is marked with status 3 and saved, and the rows are
								// redrawn so this row switches from the download control to the
								// downloading label.
								Intent intent = new Intent("gira.intent.action.DOWNLOAD_LOCATIONS");
								intent.putExtra("ids", finalIds);
								intent.setPackage(getPackageName());
								startService(intent);
								
								Journey journey = (Journey) v.getTag();
								journey.setClientStatus(3);
								journeyFacade.updateJourney(journey);
								JourneyAdapter adapter = (JourneyAdapter) listView.getAdapter();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
			    		builder.setNegativeButton(R.string.cancel, null);
					}
		    		
		    		builder.create().show();
					
				}
			});
			
			// Status 4 hides both download labels, status 3 shows only the downloading label, and
			// every other status shows the download control.
			if (journeys[position].getClientStatus() == 4) {
				holder.tvIsDownloaded.setVisibility(View.GONE);
				holder.tvDownloading.setVisibility(View.GONE);
			} else if (journeys[position].getClientStatus() == 3) {
				holder.tvIsDownloaded.setVisibility(View.GONE);
				holder.tvDownloading.setVisibility(View.VISIBLE);
			}
			else {
				holder.tvIsDownloaded.setVisibility(View.VISIBLE);
				holder.tvDownloading.setVisibility(View.GONE);
			}
			
			// A favorite is matched by the journey's class name and id; null means the journey is
			// not a favorite, which selects the first icon and the create prompt.
			FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(journeys[position].getClass().getName(), journeys[position].getId());
			if (favoriteItem == null) {
				holder.ivFavorite.setImageDrawable(getResources().getDrawable(R.drawable.journey_favorite_1));
				holder.tvFavoritePrompt.setText(getString(R.string.collect_create_prompt));
			} else {
				holder.ivFavorite.setImageDrawable(getResources().getDrawable(R.drawable.journey_favorite_2));
				holder.tvFavoritePrompt.setText(getString(R.string.collect_remove_prompt));
			}
			
			holder.llToFavorite.setTag(journeys[position]);
			holder.llToFavorite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The favorite is looked up again at click time instead of trusting the icon.
					// An existing one is marked status 5, saved and run with command 3; otherwise
					// a new item with a random UUID and status 5 is stored and run with command 1.
					// Either way a cancelable spinner is shown until the task reports back.
					Journey journey = (Journey) v.getTag();
					FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(journey.getClass().getName(), journey.getId());
					if (favoriteItem != null) {
						favoriteItem.setClientStatus(5);
						userFacade.updateFavoriteItem(favoriteItem);
						FavoriteTask favoriteTask = new FavoriteTask(JourneyListActivity.this, favoriteItem);
						favoriteTask.addFavoriteTaskListener(JourneyAdapter.this);
						favoriteTask.execute(3);
						progressDialog = new ProgressDialog(JourneyListActivity.this);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		                progressDialog.setMessage(getString(R.string.favorite_remove_dialog_prompt));
		                progressDialog.setIndeterminate(false);
		                progressDialog.setCancelable(true);
		                progressDialog.show();
					} else {
						FavoriteItem favoriteItem1 = new FavoriteItem();
			            favoriteItem1.setUuid(UUID.randomUUID().toString());
			            favoriteItem1.set_class(journey.getClass().getName());
			            favoriteItem1.setItemId(journey.getId());
			            favoriteItem1.setName(journey.getName());
			            favoriteItem1.setClientStatus(5);
			            
			            userFacade.createFavoriteItem(favoriteItem1);
			            
			            FavoriteTask favoriteTask = new FavoriteTask(JourneyListActivity.this, favoriteItem1);
			            favoriteTask.addFavoriteTaskListener(JourneyAdapter.this);
			            favoriteTask.execute(1);
			            progressDialog = new ProgressDialog(JourneyListActivity.this);
			            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		                progressDialog.setMessage(getString(R.string.favorite_create_dialog_prompt));
		                progressDialog.setIndeterminate(false);
		                progressDialog.setCancelable(true);
		                progressDialog.show();
					}
				}
			});
			
			return convertView;
		}

		@Override
		public void onFavoriteFired(FavoriteItem favoriteItem) {
		}

		@Override
		public void onFavoriteDone(FavoriteItem favoriteItem, int command) {
			// The dialog is closed and cleared first, then the rows are redrawn so the favorite
			// icon reflects the new state; a toast appears only for a non-null item and only for
			// command 1 or 3.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
			notifyDataSetChanged();
			if (favoriteItem != null) {
				switch (command) {
				case 1:
					showToast(getString(R.string.collect_create_success_prompt));
					break;
	
				case 3:
					showToast(getString(R.string.collect_remove_success_prompt));
					break;
				}
			}
			
		}

	}

	static class AdapterViewHolder {
		ImageView ivJourney;
		TextView tvName;
		TextView tvJourneydays;
		TextView tvJourneyDeparturePlace;
		TextView tvJourneyDepartureDate;
		ImageView ivJourneyDownload;
		LinearLayout isDownloaded;
		TextView tvIsDownloaded;
		
		LinearLayout llToFavorite;
		ImageView ivFavorite;
		TextView tvFavoritePrompt;
		
		TextView tvDownloading;
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem returns null, so the clicked position indexes the journeys array directly to get
		// the id passed to JourneyActivity.
		Intent intent = new Intent(this, JourneyActivity.class);
		intent.putExtra("_id",
				journeys[position].getId());
		intent.putExtra("deleteItemUpdateFlag", false);
		startActivity(intent);
	}
	
	protected void showToast(String message) {
        Toast toast = Toast.makeText(this, message, 3000);
        toast.show();
    }
	
	/**
	 * Returns true whenever any active network exists, whatever its type, and false when either
	 * the connectivity manager or the active network info is missing.
	 */
	private boolean checkNetwork() {
		boolean result = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
        	Log.w(TAG, "couldn't get connectivity manager");
        } else {
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null) {
            	Log.v(TAG, "network is not available");
            } else {
            	int networkType = activeInfo.getType();
            	Log.d(TAG, "Download Network Type = " + networkType);
            	result = true;
            }
        }
        return result;
	}
	
	/**
	 * Sums the ZIPSIZE property of each location as bytes, skipping unknown locations and missing
	 * or empty values, then divides by 1,000,000 and formats it to two decimals. For example,
	 * sizes 2500000 and 1250000 give "3.75M", and an empty list gives "0.00M". A ZIPSIZE value
	 * that is not a whole number makes Long.parseLong throw NumberFormatException.
	 */
	private String getZipSizeOfLocation(ArrayList<Integer> ids) {
		Double result = 0.0;
		MapFactory mapFactory = (MapFactory)((GirandroidApplication)getApplication()).getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade)mapFactory.getFacade();
		for (int id : ids) {
			Location location = mapFacade.findLocationById(id);
			if (location != null && location.getProp("ZIPSIZE") != null && !"".equals(location.getProp("ZIPSIZE"))) {
				result += Long.parseLong(location.getProp("ZIPSIZE"));
			}
		}
		// bytes to megabytes
		result = (result) / (1000000.0);
		String value = String.valueOf(String.format("%.2f",result));
		return (new StringBuilder(value).append("M" )).toString();
	}

}
