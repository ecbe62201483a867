/*
 * Shows a location's guide script and, depending on whether its media file is on disk, either a
 * download prompt or an audio player backed by a bound AudioPlayControlService. Each onResume
 * reloads the location and its guide info, picks which layout to show, and binds the service when
 * the file exists; once connected, the service connection clicks play itself. While playing, a
 * Handler runnable polls the service every 100 ms to move the seek bar and time labels. Incoming
 * or outgoing calls and pause/play broadcasts pause and later resume playback by simulating
 * play-button clicks, using the flags isPhoneing and isVidoePlaying to remember who paused it.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.facade.MapFacade;
import gira.android.factory.MapFactory;
import gira.android.receiver.PhoneBroadcastReceiver;
import gira.android.service.AudioPlayControlService;
import gira.android.util.TextUtils;
import gira.domain.Location;

import java.io.File;
import java.util.ArrayList;

/**
 * Play/pause, stop, phone and broadcast handling all share mplay_PauseFlag, aMusic_FirstPlay_Fig
 * and audioPlayControlService, so any change to one path must keep the others in step.
 */
public class GuideTab extends TrackedActivity implements View.OnClickListener {
	private static final String TAG = GuideTab.class.getSimpleName();
	private JourneyBaseActivity parentActivity;
	private Location location;
	private TextView audioDownload;
	private TextView tvGuideInfoScript;
	private TextView tvAudioDownload;
	private RelativeLayout layoutAudioPlayView;
	private RelativeLayout layoutAudioDownloadView;

	/**
	 * Held only while audio plays: acquired on play, released on pause, stop and onDestroy.
	 */
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Binder proxy to the audio service; it stays null until onServiceConnected runs and becomes
	 * null again on disconnect.
	 */
	public AudioPlayControlService audioPlayControlService;
	ImageView mPlayButton;
	ImageView mStopButton;
	private SeekBar player_Control_SeekBar;
	private TextView currentTime;
	private TextView allTime;
	/**
	 * Path of the guide's media file, set in onResume and passed to the service on every
	 * play-button press.
	 */
	private String sampleFileStr;

	/**
	 * True until the first play after creation or after a stop; only then are the seek bar maximum
	 * and total-time label read from the service.
	 */
	private boolean aMusic_FirstPlay_Fig = true;

	private final String ACTION_AUDIOPLAYERSERVICE = "gira.android.action.AUDIOPLAYERSERVICE";
	/**
	 * Registered in onResume and unregistered in onPause, so download results only reach a visible
	 * tab.
	 */
	private DownloadBroadcastReceiver downloadBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		layoutAudioPlayView = (RelativeLayout) findViewById(R.id.layoutAudioPlayView);
		layoutAudioDownloadView = (RelativeLayout) findViewById(R.id.layoutAudioDownloadView);
		currentTime = (TextView) findViewById(R.id.current_time);
		currentTime.setText("00:00");
		allTime = (TextView) findViewById(R.id.all_time);
		audioDownload = (TextView) this.findViewById(R.id.audio_download);
		tvAudioDownload = (TextView) findViewById(R.id.tvAudioDownload);
		tvGuideInfoScript = (TextView) findViewById(R.id.tvGuideInfoScript);
		tvGuideInfoScript.setMovementMethod(ScrollingMovementMethod
				.getInstance());

		getString(R.string.upcoming_soon);
		// The cast throws ClassCastException unless this tab is hosted inside a
		// JourneyBaseActivity.
		parentActivity = (JourneyBaseActivity) getParent();
		this.location = (Location) this.parentActivity.getCurrentSubject();
		audioDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click does nothing when there is no location or when its client status is
				// already 4.
				if (location == null || location.getClientStatus() == 4)
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(GuideTab.this);
				String text = (String) getText(R.string.guide_download_prompt);
				text = String.format(text,
						getZipSizeOfLocation(location));
				builder.setMessage(text);
				builder.setPositiveButton(android.R.string.yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Asks the app's own download service to fetch a one-element id
								// list holding this location.
								Intent intent = new Intent(
										"gira.intent.action.DOWNLOAD_LOCATIONS");
								ArrayList<Integer> ids = new ArrayList<Integer>();
								ids.add((int) location.getId());
								intent.putExtra("ids", ids);
								intent.setPackage(getPackageName());
								startService(intent);
								// Status 3 is stored here and in the parent so that onResume,
								// while the file is still missing, shows the "downloading" text
								// instead of the download link.
								location.setClientStatus(3);
								layoutAudioDownloadView.setVisibility(View.VISIBLE);
								layoutAudioPlayView.setVisibility(View.GONE);
								tvAudioDownload
										.setText(getText(R.string.downloading));
								audioDownload.setVisibility(View.GONE);
								if (parentActivity instanceof LocationActivity) {
									((LocationActivity) parentActivity)
											.setLocationClientStatus(3);
								}
							}
						});
				builder.setNegativeButton(android.R.string.no, null);
				builder.create().show();
			}
		});
		// The phone receiver and call-state listener registered here are both removed in
		// onDestroy.
		downloadBroadcastReceiver = new DownloadBroadcastReceiver();
		phoneBroadcastReceiver = new PhoneBroadcastReceiver();
		phoneBroadcastReceiver.registerBroadcastService(
				GuideTab.this,
				phoneBroadcastReceiverListener);
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(phoneStatelistener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Saves the current position in the static LOCATION_CP so the next play click after the
		// configuration change can seek back to it; the flag is set only when that position is
		// nonzero.
		if (audioPlayControlService != null) {
			try {
				LocationActivity.LOCATION_CP = audioPlayControlService
						.getCurrentProgess();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		if (LocationActivity.LOCATION_CP != 0) {
			LocationActivity.CONFIGURATION_IS_CHANGED = true;
		}
	}

	/**
	 * Returns null when location is null; otherwise returns the map facade's size string for a
	 * one-id list.
	 */
	public String getZipSizeOfLocation(Location location) {
		MapFactory mapFactory = (MapFactory) ((GirandroidApplication) getApplicationContext())
				.getGirandroidFactory(" MAP_FACTORY");
		MapFacade mapFacade = (MapFacade) mapFactory.getFacade();
		ArrayList<Integer> locationIds = new ArrayList<Integer>();
		String zipSize = null;
		if (location != null) {
			locationIds.add((int) location.getId());
			zipSize = mapFacade.getZipSizeOfLocations(locationIds);
		}
		return zipSize;
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(downloadBroadcastReceiver);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GirandroidApplication application = (GirandroidApplication) getApplication();
		MapFacade mapFacade = (MapFacade) application.getGirandroidFactory(
				" MAP_FACTORY").getFacade();
		JourneyFacade journeyFacade = (JourneyFacade) application
				.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
		// Reloads the location by id so that its client status and guide info reflect any download
		// finished while the tab was hidden.
		location = mapFacade.findLocationById(location.getId());
		location.setGuideInfo(journeyFacade.getGuideInfoOfLocation(location));
		if (location.getGuideInfo() != null) {
			if (location.getGuideInfo().getMediaFile() != null) {
				// The media file lives at DOWNLOAD_ROOT_DIRECTORY/media/<media file id>; for
				// example, media id 42 gives .../media/42.
				File sampleFile = new File(new File(
						GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY, "media"),
						String.valueOf(location.getGuideInfo().getMediaFile()
								.getId()));
				sampleFileStr = sampleFile.toString();
				if (sampleFile.exists() && sampleFile.isFile()) {
					layoutAudioDownloadView.setVisibility(View.GONE);
					layoutAudioPlayView.setVisibility(View.VISIBLE);

					Intent intent = new Intent();
					intent.setAction(ACTION_AUDIOPLAYERSERVICE);
					intent.setPackage(getPackageName());
					// Binding goes through the application context, so onDestroy and
					// updateSampleFile unbind through that same context.
					getApplicationContext().bindService(intent,
							this.serviceConnection, BIND_AUTO_CREATE);
					// Binding completes asynchronously, so the listeners set up here are in place
					// before onServiceConnected calls performClick on the play button.
					this.initResourceRefs();
				} else {
					layoutAudioDownloadView.setVisibility(View.VISIBLE);
					layoutAudioPlayView.setVisibility(View.GONE);
					if (location.getClientStatus() == 3) {
						tvAudioDownload.setText(getText(R.string.downloading));
						audioDownload.setVisibility(View.GONE);
					} else {
						tvAudioDownload
								.setText(getText(R.string.download_prompt));
						audioDownload.setVisibility(View.VISIBLE);
					}
				}
			} else {
				layoutAudioPlayView.setVisibility(View.GONE);
				layoutAudioDownloadView.setVisibility(View.GONE);
			}
			String script = TextUtils.removeHtmlTag(location.getGuideInfo()
					.getScript());
			tvGuideInfoScript.setText(script);
		} else {
			layoutAudioPlayView.setVisibility(View.GONE);
			layoutAudioDownloadView.setVisibility(View.GONE);
		}
		// Registered again on each resume to pair with the unregister in onPause.
		IntentFilter intentFilter = new IntentFilter(
				"gira.intent.action.DOWNLOAD_LOCATION_DONE");
		registerReceiver(downloadBroadcastReceiver, intentFilter);
		MobclickAgent.onResume(this);
	}

	/**
	 * Looks up the player views and wires them; the seek bar forwards only user drags, and only
	 * when the service state is not 0.
	 */
	private void initResourceRefs() {
		mPlayButton = (ImageView) findViewById(R.id.playButton);
		mStopButton = (ImageView) findViewById(R.id.stopButton);

		player_Control_SeekBar = (SeekBar) findViewById(R.id.stateProgressBar);
		player_Control_SeekBar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {
							if (fromUser) {
								// Progress changes made by mUpdateThread arrive with fromUser
								// false, so polling never feeds back into a seek.
								if (audioPlayControlService.getState() != 0) {
									audioPlayControlService
											.seekProgressTo(progress);
								}
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				});
		mPlayButton.setOnClickListener(this);
		mStopButton.setOnClickListener(this);
	}

	public void onClick(View button) {
		// Disabled buttons are ignored; updateUi enables and disables the stop button from the
		// service state.
		if (!button.isEnabled()) {
			return;
		}
		switch (button.getId()) {
		case R.id.playButton:
			try {
				if (this.sampleFileStr != null && audioPlayControlService != null) {
					// The file path is handed to the service on every press, both for play and for
					// pause.
					audioPlayControlService.setSampleFile(this.sampleFileStr);
					if (!mplay_PauseFlag) {
						mPlayButton.setImageResource(R.drawable.pause);
						mplay_PauseFlag = true;
						try {
							audioPlayControlService.playAudio();
						} catch (RemoteException e1) {
							e1.printStackTrace();
						}
						// For example, a length of 125000 (treated as milliseconds) gives minutes
						// 2 and seconds 5, so the label reads "2:05" with the seconds zero-padded.
						if (aMusic_FirstPlay_Fig) {
							int sL = 0;
							try {
								sL = audioPlayControlService.getSampleLength();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
							player_Control_SeekBar.setMax(sL);

							int minutes = sL / 60000;
							int seconds = (sL / 1000) % 60;
							String secondsStr = seconds < 10 ? "0" + seconds
									: String.valueOf(seconds);
							allTime.setText(minutes + ":" + secondsStr);
							aMusic_FirstPlay_Fig = false;
						}
						// Restores the position saved by onConfigurationChanged, then clears the
						// flag so the seek happens only once.
						if (LocationActivity.CONFIGURATION_IS_CHANGED
								&& LocationActivity.LOCATION_CP != 0) {
							audioPlayControlService
									.seekProgressTo(LocationActivity.LOCATION_CP);
							LocationActivity.CONFIGURATION_IS_CHANGED = false;
						}
						// Starts the mUpdateThread polling loop that moves the seek bar and
						// current-time label.
						mHandler.post(mUpdateThread);
						acquirePowerLock();
					} else {
						mPlayButton.setImageResource(R.drawable.play);
						mplay_PauseFlag = false;
						try {
							audioPlayControlService.pauseAudio();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
						releasePowerLock();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;

		case R.id.stopButton:
			try {
				// Acts only when the service reports a media player. It resets the time label,
				// seek bar and icon, stops polling, and sets aMusic_FirstPlay_Fig again so the
				// next play rereads the length.
				if (audioPlayControlService.mediaPlayNoNull()) {
					try {
						audioPlayControlService.stopAudio();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					currentTime.setText("00:00");
					player_Control_SeekBar.setProgress(0);
					mHandler.removeCallbacks(mUpdateThread);
					mPlayButton.setImageResource(R.drawable.play);
					mplay_PauseFlag = false;
					aMusic_FirstPlay_Fig = true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			releasePowerLock();
			break;
		}
	}

	/**
	 * Enables and focuses the stop button in service state 1 and disables it in state 0; other
	 * states leave it as it is.
	 */
	private void updateUi() {
		try {
			if (audioPlayControlService.mediaPlayNoNull()) {
				switch (audioPlayControlService.getState()) {
				case 0:

					mStopButton.setEnabled(false);
					mStopButton.setFocusable(false);
					break;

				case 1:

					mStopButton.setEnabled(true);
					mStopButton.setFocusable(true);
					break;

				default:
					break;
				}
			}
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reacts to download-finished broadcasts that carry this tab's location id.
	 */
	private class DownloadBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("gira.intent.action.DOWNLOAD_LOCATION_DONE".equals(intent
					.getAction())) {
				// A missing id defaults to -1, which matches only a location whose id is -1.
				long id = intent.getLongExtra("id", -1);
				String error = intent.getStringExtra("error");
				if (id == location.getId() && location != null
						&& location.getId() == id) {
					// A null or empty error means success: the player is shown and the service is
					// bound, and the connection callback then starts playback.
					if (android.text.TextUtils.isEmpty(error)) {
						layoutAudioDownloadView.setVisibility(View.GONE);
						if (location.getGuideInfo() != null
								&& location.getGuideInfo().getMediaFile() != null) {
							layoutAudioPlayView.setVisibility(View.VISIBLE);
						}
						Intent intent1 = new Intent();
						intent1.setAction(ACTION_AUDIOPLAYERSERVICE);
						intent1.setPackage(getPackageName());
						getApplicationContext().bindService(intent1,
								GuideTab.this.serviceConnection,
								BIND_AUTO_CREATE);
						initResourceRefs();
					} else {
						// On failure, a place type greater than 6 hides the download view;
						// otherwise the download prompt is offered again.
						if(location.getPlace().getType() > 6)
							layoutAudioDownloadView.setVisibility(View.GONE);
						else
							layoutAudioDownloadView.setVisibility(View.VISIBLE);
						layoutAudioPlayView.setVisibility(View.GONE);
						tvAudioDownload
								.setText(getText(R.string.download_prompt));
						audioDownload.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public void onError(int error) {
		Log.e(TAG, "onError = " + error);
	}

	/**
	 * Releases any lock already held before creating a new one, so at most one wake lock is held;
	 * synchronized guards the shared wakeLock field.
	 */
	private synchronized void acquirePowerLock() {
		releasePowerLock();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wakeLock.acquire();
	}

	private synchronized void releasePowerLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateThread);
		releasePowerLock();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.listen(phoneStatelistener, PhoneStateListener.LISTEN_NONE);
		if (phoneBroadcastReceiver != null) {
			unregisterReceiver(phoneBroadcastReceiver);
		}
		if (this.audioPlayControlService != null) {
			try {
				audioPlayControlService.stopAudio();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			getApplicationContext().unbindService(this.serviceConnection);
		}
	}

	/**
	 * On connect, stores the proxy, checks whether the service holds a different file, and clicks
	 * play so playback starts without user action.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName paramComponentName,
				IBinder paramIBinder) {
			audioPlayControlService = AudioPlayControlService.Stub
					.asInterface(paramIBinder);
			updateSampleFile();
			mPlayButton.performClick();
		}

		public void onServiceDisconnected(ComponentName paramComponentName) {
			audioPlayControlService = null;
		}
	};
	/**
	 * True while this activity considers audio playing; only onClick toggles it, and it decides
	 * whether the next play press plays or pauses.
	 */
	private boolean mplay_PauseFlag = false;
	final Handler mHandler = new Handler();
	/**
	 * Reads the position, runs updateUi when the service raises its update flag and then clears
	 * it, reports error codes, and updates the UI. It reposts itself every 100 ms until stop or
	 * onDestroy removes it. For example, position 61500 shows "1:01".
	 */
	Runnable mUpdateThread = new Runnable() {
		public void run() {
			int cP = 0;
			try {
				cP = audioPlayControlService.getCurrentProgess();
				if (audioPlayControlService.getUpdateFlag()) {
					updateUi();
					audioPlayControlService.resumeUpdateFlag();
				}
				// 110 means the service reports no error
				int errorFlg = audioPlayControlService.getErrorFlag();
				// Any other code is logged through onError and then cleared in the service, so
				// each error is reported once.
				if (errorFlg != 110) {
					onError(errorFlg);
					audioPlayControlService.resumeErrorFlag();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			player_Control_SeekBar.setProgress(cP);
			int minutes = cP / 60000;
			int seconds = (cP / 1000) % 60;
			String secondsStr = seconds < 10 ? "0" + seconds : String
					.valueOf(seconds);
			currentTime.setText(new StringBuilder().append(minutes).append(":")
					.append(secondsStr).toString());
			mHandler.postDelayed(mUpdateThread, 100);
		}
	};

	private PhoneBroadcastReceiver phoneBroadcastReceiver;
	/**
	 * isPhoneing marks audio paused because of a call, and isVidoePlaying marks audio paused by
	 * the pause broadcast, so each source resumes only what it paused.
	 */
	private boolean isPhoneing, isVidoePlaying;
	private PhoneBroadcastReceiver.PhoneBroadcastReceiverListener phoneBroadcastReceiverListener = new PhoneBroadcastReceiver.PhoneBroadcastReceiverListener() {

		@Override
		public void onReceivePhoneBroadcast(Intent intent) {
			if (audioPlayControlService == null) {
				return;
			}
			// The simulated clicks go through onClick, which toggles on mplay_PauseFlag; here they
			// fire only when the service reports state 1.
			if (intent.getAction().equals(
					"android.intent.action.NEW_OUTGOING_CALL")) {
				try {
					switch (audioPlayControlService.getState()) {
					case 1:
						isPhoneing = true;
						mPlayButton.performClick();
						break;
					default:
						break;
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			} else if (intent.getAction().equals(
					"intent_action_play_audioplay")) {
				// Resumes only if the pause broadcast paused it and the service now reports state
				// 3; the flag is cleared either way.
				if (isVidoePlaying) {
					try {
						isVidoePlaying = false;
						switch (audioPlayControlService.getState()) {
						case 3:
							mPlayButton.performClick();
							break;
						default:
							break;
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
			} else if (intent.getAction().equals(
					"intent_action_pause_audioplay")) {
				try {
					switch (audioPlayControlService.getState()) {
					case 1:
						isVidoePlaying = true;
						mPlayButton.performClick();
						break;
					default:
						break;
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
		}
	};

	/**
	 * Ringing pauses audio when the service reports state 1; on returning to idle, audio resumes
	 * only if a call paused it and the state is 3.
	 */
	private PhoneStateListener phoneStatelistener = new PhoneStateListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (audioPlayControlService == null) {
				return;
			}
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (isPhoneing) {
					try {
						isPhoneing = false;
						switch (audioPlayControlService.getState()) {
						case 3:
							mPlayButton.performClick();
							break;
						default:
							break;
						}
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				try {
					switch (audioPlayControlService.getState()) {
					case 1:
						isPhoneing = true;
						mPlayButton.performClick();
						break;
					default:
						break;
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the service already holds a sample file that differs from this tab's path, stops it,
	 * unbinds and rebinds, then clicks play so the new file is loaded.
	 */
	private void updateSampleFile() {
		if (audioPlayControlService != null) {
			try {
				if (audioPlayControlService.getSampleFileFlag()) {
					if (!audioPlayControlService.getSampleFile().equals(
							sampleFileStr)) {
						audioPlayControlService.stopAudio();
						getApplicationContext().unbindService(
								GuideTab.this.serviceConnection);
						Intent intent = new Intent();
						intent.setAction(ACTION_AUDIOPLAYERSERVICE);
						intent.setPackage(getPackageName());
						getApplicationContext().bindService(intent,
								GuideTab.this.serviceConnection,
								BIND_AUTO_CREATE);
						mPlayButton.performClick();
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
}
