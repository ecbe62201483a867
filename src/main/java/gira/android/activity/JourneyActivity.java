package gira.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.api.sns.UMSnsService;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.FavoriteTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.facade.UserFacade;
import gira.android.factory.JourneyFactory;
import gira.android.factory.MapFactory;
import gira.android.util.NetworkUtil;
import gira.android.util.TextUtils;
import gira.domain.FavoriteItem;
import gira.domain.Journey;
import gira.domain.Location;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;

public class JourneyActivity extends JourneyBaseActivity implements
		FavoriteTask.FavoriteTaskListener {

	/**
	 * ASSIGNATION and DELIMITER are the key/value and pair separators used to parse the mail
	 * service reply in EmailTask.
	 */
	public static final String ASSIGNATION = ":";


	public static final String DELIMITER = ",";

	/**
	 * Static, so every JourneyActivity instance, its dialog listeners and its receiver share one
	 * journey. Each onCreate, onResume or download broadcast replaces it.
	 */
	public static Journey journey;

	private TextView tvFavorite;
	private TextView tvDownload;
	private TextView tvEmail;
	private TextView tvShare;
	private ProgressBar pbFavoriting;

	GirandroidApplication application = null;

	private JourneyFacade journeyFacade = null;

	private UserFacade userFacade = null;

	private JourneyDownloadBroadcastReceiver journeyDownloadBroadcastReceiver = null;

	@Override
	/*
	 * 当Activity第一次被创建的时候，该方法被调用。在这个方法中，可以创建所有的视图，
	 * 并且把数据绑定到必要的列表上，并且用setContentView(int)方法设置布局资源为用户界面
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the position of the id must be onCreate because the initial of the
		// view should be created before the process of the listener created
		
		// Customize part
		LinearLayout ivDownload =(LinearLayout) findViewById(R.id.btnDownload);
		LinearLayout ivEdit =(LinearLayout) findViewById(R.id.btnEdit);
		LinearLayout ivHandDrawing =(LinearLayout) findViewById(R.id.btnHandDrawing);
		LinearLayout ivSync =(LinearLayout) findViewById(R.id.btnSync);
		LinearLayout ivGoogleMap =(LinearLayout) findViewById(R.id.btnGoogleMap);
		
		ivDownload.setVisibility(View.GONE);
		ivEdit.setVisibility(View.GONE);
		ivHandDrawing.setVisibility(View.GONE);
		ivSync.setVisibility(View.GONE);
		ivGoogleMap.setVisibility(View.GONE);
		
		// Only customization 4 keeps the team member button and its separator line.
		if(getResources().getInteger(R.integer.customization_user_id)!= 4){
			LinearLayout ivTeamMember =(LinearLayout) findViewById(R.id.btnTeamMember);
			ImageView ivLine2 = (ImageView) findViewById(R.id.header_seperate_line2);
			ivTeamMember.setVisibility(View.GONE);
			ivLine2.setVisibility(View.GONE);
		}
		
		
		application = (GirandroidApplication) getApplication();
		JourneyFactory factory = (JourneyFactory) application
				.getGirandroidFactory("JOURNEY_FACTORY");
		journeyFacade = (JourneyFacade) factory.getFacade();
		userFacade = (UserFacade) application
				.getGirandroidFactory("USER_FACTORY").getFacade();

		long id = getIntent().getLongExtra("_id", -1);
		boolean deleteItemUpdateFlag = getIntent()
				.getBooleanExtra("deleteItemUpdateFlag", false);

		journey = journeyFacade.getJourney(id);

		if (journey != null) {
			subjects.add(journey);
			this.setTitle(journey.getName());
			// Tab Bar
			// add summary and details anchors within tabs
			Intent detailsIntent = new Intent(this, SummaryTab.class);
			// Tabs are indexed in the order they are added: summary 0, details 1, location 2.
			// deleteItemUpdateFlag below selects index 1.
			addTab("summary", getResources().getString(R.string.summary),
					getResources().getDrawable(R.drawable.tab_summary),
					detailsIntent);
			detailsIntent = new Intent(this, DetailsTab.class);
			addTab("details", getResources().getString(R.string.details),
					getResources().getDrawable(R.drawable.tab_details),
					detailsIntent);
			// add locations anchor within a tab
			Intent locationsIntent = new Intent(this, LocationsTab.class);
			addTab("location", getResources().getString(R.string.location),
					getResources().getDrawable(R.drawable.tab_location),
					locationsIntent);
			// / Footer Bar
			findViewById(R.id.llJourneyFooter).setVisibility(View.VISIBLE);
			// comments is currently not supported in our application
			// so hide it
			findViewById(R.id.tvComments).setVisibility(View.GONE);
			// for downloading the journey
			tvDownload = (TextView) findViewById(R.id.tvDownload);
			tvDownload.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					JourneyActivity.this.onDownload(view);
				}
			});
			// for receive the download finished broadcast
			journeyDownloadBroadcastReceiver = new JourneyDownloadBroadcastReceiver();
			// for collect the journey
			tvFavorite = (TextView) findViewById(R.id.tvFavorite);
			tvFavorite.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					JourneyActivity.this.onFavorite(view);
				}
			});
			pbFavoriting = (ProgressBar) findViewById(R.id.pbFavoriting);
			// for email
			tvEmail = (TextView) findViewById(R.id.tvEmail);
			tvEmail.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					JourneyActivity.this.onEmail(view);
				}
			});
			tvShare = (TextView) findViewById(R.id.tvShare);
			tvShare.setOnClickListener(new View.OnClickListener() {

				public void onClick(View view) {
					JourneyActivity.this.onShare(view);
				}
			});

		}
		if (deleteItemUpdateFlag) {
			// Opens the details tab.
			this.getTabHost().setCurrentTab(1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the right way to get the clientStatus is from local phone not
		// from the object passed by the intent
		journey = journeyFacade.getJourney(journey.getId());
		setJourneyClientStatus(journey.getClientStatus());
		// get the current clientStatus of the journey from local database
		FavoriteItem favoriteItem = userFacade
				.getFavoriteOfClassNameAndId(journey.getClass().getName(),
						journey.getId());
		resetJourneyFavorite(favoriteItem);

		// register a receiver to listen the journey downloading broadcast
		IntentFilter journeyIntentFilter = new IntentFilter(
				"gira.intent.action.DOWNLOAD_JOURNEY_DONE");
		// The same receiver listens for both actions. unregisterReceiver in onPause removes every
		// filter it was registered with.
		this.registerReceiver(journeyDownloadBroadcastReceiver,
				journeyIntentFilter);
		// register the receiver again with a second filter for the
		// whole downloading broadcast
		IntentFilter downloadIntentFilter = new IntentFilter(
				"gira.intent.action.DOWNLOAD_DONE");
		this.registerReceiver(journeyDownloadBroadcastReceiver,
				journeyIntentFilter);
		this.registerReceiver(journeyDownloadBroadcastReceiver,
				downloadIntentFilter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop listen the downloading status broadcast
		this.unregisterReceiver(journeyDownloadBroadcastReceiver);
	}

	/**
	 * journey download listener
	 * 
	 * @param view
	 */
	@Override
	public void onDownload(View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		int networkType = NetworkUtil.getNetworkType(this);
		// -1 means no network is available. Below, 1 is treated as wifi and any other type gets
		// the non-wifi prompt.
		if (networkType == -1) {
			// if no network
			dialog.setMessage(R.string.networks_not_available);
			dialog.setPositiveButton(R.string.confirm, null);
		} else {
			StringBuilder message = new StringBuilder();
			if (networkType != 1) {
				// promt message for not wifi
				message.append(getString(R.string.networks_not_wifi_prompt));
			} else {
				message.append(getString(R.string.confirm_download));
			}
			// collect the ids of the locations not downloaded or downloading
			Set<Location> locations = journey.getLocations();
			final ArrayList<Integer> ids;
			if (locations != null) {
				ids = new ArrayList<Integer>();
				for (Location location : locations) {
					// Skips locations already downloaded (4) or downloading (3), so only the
					// remaining ones are counted, sized and requested.
					if (location.getClientStatus() != 4
							&& location.getClientStatus() != 3) {
						ids.add((int) location.getId());
					}
				}

				// add download a few locations information and zip size of
				// this download
				message.append("\n");
				message.append(getString(R.string.download_locations_number));
				message.append(ids.size());
				message.append(getString(R.string.download_locations_number_unit));
				message.append("\n");
				message.append(getString(R.string.download_zip_size));
				message.append(getZipSizeOfLocation(ids));

			} else {
				// the journey has no locations
				ids = null;
			}

			dialog.setMessage(message.toString());
			dialog.setPositiveButton(R.string.confirm,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// start the download service
							Intent intent = new Intent(
									"gira.intent.action.DOWNLOAD_LOCATIONS");
							intent.putExtra("ids", ids);

							// Limits the implicit service intent to this application's package.
							intent.setPackage(JourneyActivity.this.getPackageName());
							JourneyActivity.this.startService(intent);
							// change client status to downloading
							JourneyActivity.journey.setClientStatus(3);
							journeyFacade
									.updateJourney(JourneyActivity.journey);

							setJourneyClientStatus(3);
						}

					});
			dialog.setNegativeButton(R.string.cancel, null);
		}
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
	}

	/**
	 * journey favorite / collect listener
	 * 
	 * @param view
	 */
	@Override
	public void onFavorite(View view) {
		// create a favoriteItem according to the current journey and try to
		// find some local favoriteItem information
		FavoriteItem createdFavoriteItem = userFacade
				.getFavoriteOfClassNameAndId(journey.getClass().getName(),
						journey.getId());
		// Favorite toggles. An existing item is marked pending (5) and removed with task type 3;
		// otherwise a new item is created pending and added with type 1. These types match the
		// cases in onFavoriteDone.
		if (createdFavoriteItem != null) {
			// one exists, set the client status to pending
			createdFavoriteItem.setClientStatus(5);
			userFacade.updateFavoriteItem(createdFavoriteItem);
			// create the favoriteTask to remove it
			FavoriteTask favoriteTask = new FavoriteTask(this,
					createdFavoriteItem);
			favoriteTask.addFavoriteTaskListener(this);
			favoriteTask.execute(3);
		} else {
			// none exists, create a new one
			createdFavoriteItem = new FavoriteItem();
			// Return an immutable universally unique identifier (UUID)
			// This UUID is used to identify the favoriteItem
			createdFavoriteItem.setUuid(UUID.randomUUID().toString());
			createdFavoriteItem.set_class(journey.getClass().getName());
			createdFavoriteItem.setItemId(journey.getId());
			createdFavoriteItem.setName(journey.getName());
			// set client status to pending
			createdFavoriteItem.setClientStatus(5);
			// then save it to local
			userFacade.createFavoriteItem(createdFavoriteItem);
			// create the favoriteTask to add it
			FavoriteTask favoriteTask = new FavoriteTask(this,
					createdFavoriteItem);
			favoriteTask.addFavoriteTaskListener(this);
			favoriteTask.execute(1);
		}
	}

	/**
	 * journey email listener
	 * 
	 * @param view
	 */
	public void onEmail(View view) {
		// get user id
		String userId = new StringBuilder(String.valueOf(application.getUser_2().getId())).toString();
		// get the product id
		final String productId = journey.getProp("productId");
		if (TextUtils.IsTextValid(productId)) {
			int netIsOn = NetworkUtil.getNetworkType(this);
			if (netIsOn == -1) {
				// if no network
				Toast.makeText(
						this,
						getString(R.string.networks_not_available),
						Toast.LENGTH_SHORT).show();
			} else {
				AlertDialog.Builder emailAddressDialog = new AlertDialog.Builder(
						this);
				// create a title for the dialog
				emailAddressDialog.setTitle(R.string.email_dialog_title);
				// create a custom edittext for input the mail address
				LayoutInflater inflater = getLayoutInflater();
				final LinearLayout emailAddressLayout = (LinearLayout) inflater
						.inflate(R.layout.dialog_email, null);
				final EditText etEmail = (EditText) (emailAddressLayout
						.findViewById(R.id.etEmail));
				// set the custom edittext for the dialog
				emailAddressDialog.setView(emailAddressLayout);
				// initial the positive and negative button's listener
				emailAddressDialog.setPositiveButton(
						getString(R.string.confirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String emailAddress = etEmail.getText()
										.toString();
								if (TextUtils.IsTextEmail(emailAddress)) {
									// set the flag of the dialog to be true,
									// means the dialog
									// should be close
									try {
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, true);

									} catch (Exception e) {
										e.printStackTrace();
									}
									// start send email
									EmailTask emailTask = new EmailTask();
									// The order must match doInBackground, which reads product id,
									// receiver address and user id from positions 0, 1 and 2.
									String[] params = new String[3];
									params[0] = productId;
									params[1] = emailAddress;
									params[2] = userId;
									emailTask.execute(params);

								} else {
									// keep the dialog open
									try {
										// Setting mShowing to false makes the dismiss that follows
										// this click do nothing, so the dialog stays up for
										// another try. If the reflection fails, the dialog closes
										// as usual.
										Field field = dialog.getClass()
												.getSuperclass()
												.getDeclaredField("mShowing");
										field.setAccessible(true);
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
									Toast.makeText(
											JourneyActivity.this,
											getString(R.string.email_address_invalid_prompt),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				emailAddressDialog.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Restores mShowing to true. An earlier invalid entry may have
									// set it to false, and cancel would then leave the dialog
									// open.
									Field field = dialog.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
				AlertDialog dialog = emailAddressDialog.create();
				dialog.show();
			}
		} else {
			Toast.makeText(this, getString(R.string.journey_no_product),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * journey share listener
	 * 
	 * @param view
	 */
	public void onShare(View view) {
		// share to friends
		String text = String.format((String) getText(R.string.customization_journey_share_text),
				getString(R.string.app_name),journey.getName()
		);
		UMSnsService.share(this, text, null);
		
	}

	@Override
	public void onFavoriteDone(FavoriteItem favoriteItem, int type) {
		// A null item changes nothing, so a pending footer keeps its progress bar until the next
		// onResume re-reads the local item.
		if (favoriteItem != null) {
			switch (type) {
			case 1: {
				Toast.makeText(this,
						getString(R.string.collect_create_success_prompt),
						Toast.LENGTH_SHORT).show();
				resetJourneyFavorite(favoriteItem);
				break;
			}
			case 3: {
				Toast.makeText(this,
						getString(R.string.collect_remove_success_prompt),
						Toast.LENGTH_SHORT).show();
				resetJourneyFavorite(null);
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onFavoriteFired(FavoriteItem favoriteItem) {
		if (favoriteItem != null) {
			resetJourneyFavorite(favoriteItem);
		}
	}

	/**
	 * used for the journey change to be favorited or be deleted
	 * 
	 * @param favoriteItem
	 */
	public void resetJourneyFavorite(FavoriteItem favoriteItem) {
		// change the status of the journey to be favorited or not
		if (favoriteItem != null) {
			// Favorited
			if (favoriteItem.getClientStatus() == 1) {
				Drawable favorite_drawable = getResources().getDrawable(
						R.drawable.footer_favorited);
				// setCompoundDrawables draws with the drawable's current bounds, so they are set
				// to the intrinsic size first.
				favorite_drawable.setBounds(
						0,
						0,
						favorite_drawable.getIntrinsicWidth(),
						favorite_drawable.getIntrinsicHeight());
				tvFavorite.setCompoundDrawables(null, favorite_drawable, null,
						null);
				tvFavorite.setText(R.string.collect_remove_prompt);
				// 显示收藏Button
				tvFavorite.setVisibility(View.VISIBLE);
				// 消失progress
				pbFavoriting.setVisibility(View.GONE);
			} else {
				// PENDING
				// 消失收藏Button
				tvFavorite.setVisibility(View.GONE);
				// 显示progress
				pbFavoriting.setVisibility(View.VISIBLE);
			}
		} else {
			// UnFavorited
			// 显示收藏Button
			tvFavorite.setVisibility(View.VISIBLE);
			// 消失progress
			pbFavoriting.setVisibility(View.GONE);
			Drawable favorite_drawable = getResources().getDrawable(
					R.drawable.footer_favorite);
			favorite_drawable.setBounds(0, 0,
					favorite_drawable.getIntrinsicWidth(),
					favorite_drawable.getIntrinsicHeight());
			tvFavorite.setCompoundDrawables(null, favorite_drawable, null, null);
			// 收藏
			tvFavorite.setText(R.string.collect_create_prompt);
		}
	}

	/**
	 * used for the journey to set its downloading status
	 * 
	 * @param clientStatus
	 */
	public void setJourneyClientStatus(int clientStatus) {
		// 4 is downloaded and 3 is downloading. Downloading reuses the plain download icon, so
		// only the text tells the two apart.
		if (clientStatus == 4) {
			Drawable downloaded_drawable = getResources().getDrawable(
					R.drawable.footer_downloaded);
			downloaded_drawable.setBounds(0, 0,
					downloaded_drawable.getIntrinsicWidth(),
					downloaded_drawable.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, downloaded_drawable, null,
					null);
			// 已下载
			tvDownload.setText(R.string.downloaded);
		} else if (clientStatus == 3) {
			Drawable downloading_drawable = getResources().getDrawable(
					R.drawable.footer_download);
			downloading_drawable.setBounds(0, 0,
					downloading_drawable.getIntrinsicWidth(),
					downloading_drawable.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, downloading_drawable, null,
					null);
			// 正在下载
			tvDownload.setText(R.string.downloading);
		} else {
			Drawable download_drawable = getResources().getDrawable(
					R.drawable.footer_download);
			download_drawable.setBounds(0, 0,
					download_drawable.getIntrinsicWidth(),
					download_drawable.getIntrinsicHeight());
			tvDownload.setCompoundDrawables(null, download_drawable, null, null);
			// 下载
			tvDownload.setText(R.string.download);
		}
	}

	/**
	 * private class for receive the downing statues
	 */
	private class JourneyDownloadBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println(" I am involved  " + intent.getAction());
			if ("gira.intent.action.DOWNLOAD_JOURNEY_DONE"
					.equals(intent.getAction())) {
				// journey downloading broadcast
				Log.d("receive broadcast ",
						" in JourneyActvity on Journey downloaded");
				long id = intent.getLongExtra("id", -1);
				// A per-journey broadcast refreshes only when its id matches the shown journey.
				// The overall DOWNLOAD_DONE always refreshes.
				if (id == journey.getId()) {
					journey = journeyFacade.getJourney(journey.getId());
					setJourneyClientStatus(journey.getClientStatus());
				}

			} else if ("gira.intent.action.DOWNLOAD_DONE"
					.equals(intent.getAction())) {
				// journey whole downloading broadcast
				journey = journeyFacade.getJourney(journey.getId());
				setJourneyClientStatus(journey.getClientStatus());
			}
		}

	}

	/**
	 * Sums the ZIPSIZE props of the given location ids, divides by 10^6 and formats with two
	 * decimals. For example, 2500000 + 1250000 bytes gives 3.75M, and an empty list gives 0.00M.
	 */
	private String getZipSizeOfLocation(
			ArrayList<Integer> idListOfDownloadedLocation) {
		double size = 0;
		// create the mapFacdae
		MapFactory mapFactory = (MapFactory) ((GirandroidApplication) getApplication())
				.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade) mapFactory.getFacade();
		for (int locationId : idListOfDownloadedLocation) {
			Location tempLocation = mapFacade.findLocationById(locationId);
			// Missing locations and null or empty ZIPSIZE values are skipped. A non-numeric value
			// makes Long.parseLong throw NumberFormatException.
			if (tempLocation != null
					&& tempLocation.getProp("ZIPSIZE") != null
					&& !"".equals(tempLocation.getProp("ZIPSIZE"))) {
				size += Long.parseLong(tempLocation.getProp("ZIPSIZE"));
			}

		}
		// change the byte to M
		size = size / 1E06;
		// compatible with two decimal
		String result = String.valueOf(String.format("%.2f", size));
		StringBuilder builder = new StringBuilder(result);
		builder.append("M");
		return builder.toString();
	}

	class EmailTask extends AsyncTask<String, Void, HttpResponse> {
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(HttpResponse result) {
			super.onPostExecute(result);
			if (result != null) {
				HttpEntity entity = result.getEntity();
				if (entity != null) {
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(entity.getContent()));
						StringBuffer sb = new StringBuffer();

						while (true) {
							String line = reader.readLine();
							if (line != null) {
								sb.append(line);
								continue;
							}
							break;
						}

						String itemText = sb.toString();
						System.out.println(itemText);
						
						// Begin to Parse the result string
						itemText = itemText.replaceAll("[{}\"]","");
						System.out.println(itemText);
						LinkedHashMap<String, String> itemString = new LinkedHashMap<String,String>();
						String text = itemText;
						// An empty body yields no keys, so "success" is absent and the fail toast
						// is shown.
						if (text != null && text.length() > 0) {
							int delimitNum = ASSIGNATION.length();
							String[] pairArray = text.split(DELIMITER);
							for (String pair : pairArray) {
								int assignPosition = pair.indexOf(ASSIGNATION);
								if (assignPosition == -1) {
									throw new IllegalArgumentException(
											"Parse ERROR");
								} else {
									String key = pair.substring(0,
											assignPosition);
									String value = pair
											.substring(assignPosition
													+ delimitNum);
									itemString.put(key, value);
								}
							}
						}
						// Show the prompt message
						if ("true".equals(itemString.get("success"))) {
							Toast.makeText(JourneyActivity.this,
									getString(R.string.email_send_success),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(JourneyActivity.this,
									getString(R.string.email_send_fail), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected HttpResponse doInBackground(String... params) {
			String urlString = "http://www.mailservice.example/GiraReport/DomesticJourneyAction!sendMail.action?productid="
					+ Uri.encode(params[0]) + "&reciever=" + Uri.encode(params[1])
					+ "&userId=" + Uri.encode(params[2]);
			System.out.println(urlString);
			// creates an HTTP request to the server to send the journey
			// by email
			HttpGet request = null;

			HttpResponse httpResponse = null;
			// creates an instance of AndroidHttpClient
			AndroidHttpClient darwinClient = AndroidHttpClient.newInstance(
					"JourneyActivity", JourneyActivity.this);
			request = new HttpGet(urlString);
			// sending the request
			try {
				try {
					httpResponse = darwinClient.execute(request);
					// reads the body now: closing the client shuts its connections
					httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} finally {
				// closes the darwinClient.
				if (darwinClient != null)
					darwinClient.close();
			}
			return httpResponse;
		}

	}

}
