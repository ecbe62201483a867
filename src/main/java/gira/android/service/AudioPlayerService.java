/*
 * Runs one MediaPlayer for the guide's audio and exposes it through an in-process binder. The
 * client sets the file, then calls play, pause, stop and seek, and polls getState together with
 * the update and error flags. Every state change raises updateFlag until the client clears it with
 * resumeUpdateFlag.
 */
package gira.android.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the guide's audio file with MediaPlayer, controlled through AudioPlayControlService.
 */
public class AudioPlayerService extends Service {
	private static final String TAG = AudioPlayerService.class.getSimpleName();
	private static final int STATE_STOPPED = 0;
	private static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 3;
	private static final int NO_ERROR = 110;

	private MediaPlayer mediaPlayer;
	private String sampleFile;
	private int state = STATE_STOPPED;
	/**
	 * Holds NO_ERROR until a play fails, and stays set after that until resumeErrorFlag is called.
	 */
	private int errorFlag = NO_ERROR;
	private boolean updateFlag;

	private final AudioPlayControlService.Stub binder = new AudioPlayControlService.Stub() {
		public int getState() {
			return state;
		}

		public int getCurrentProgess() {
			// Reports 0 while stopped.
			return mediaPlayer == null || state == STATE_STOPPED ? 0 : mediaPlayer.getCurrentPosition();
		}

		public int getSampleLength() {
			return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
		}

		public int getErrorFlag() {
			return errorFlag;
		}

		public boolean getUpdateFlag() {
			return updateFlag;
		}

		public boolean getSampleFileFlag() {
			return sampleFile != null;
		}

		public boolean mediaPlayNoNull() {
			return mediaPlayer != null;
		}

		public String getSampleFile() {
			return sampleFile;
		}

		public void setSampleFile(String file) {
			// A new file takes effect only once the current player is released, because playAudio
			// reads sampleFile only when it creates a player.
			sampleFile = file;
		}

		public void playAudio() {
			try {
				// The player is built and prepared only when none exists, so calling play while
				// paused resumes from the same position.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(sampleFile);
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							// When playback ends the player is released, so the next play starts
							// again from the beginning.
							stopAudio();
						}
					});
					mediaPlayer.prepare();
				}
				mediaPlayer.start();
				setState(STATE_PLAYING);
			} catch (IOException e) {
				Log.e(TAG, "cannot play " + sampleFile, e);
				// A failed setup releases the half-built player through stopAudio and marks the
				// error for the client to read.
				errorFlag = MediaPlayer.MEDIA_ERROR_UNKNOWN;
				stopAudio();
			}
		}

		public void pauseAudio() {
			// A pause is ignored unless audio is playing, so the state never moves from stopped to
			// paused.
			if (mediaPlayer != null && state == STATE_PLAYING) {
				mediaPlayer.pause();
				setState(STATE_PAUSED);
			}
		}

		public void stopAudio() {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			setState(STATE_STOPPED);
		}

		public void seekProgressTo(int progress) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(progress);
			}
		}

		public void resumeUpdateFlag() {
			updateFlag = false;
		}

		public void resumeErrorFlag() {
			errorFlag = NO_ERROR;
		}

		private void setState(int newState) {
			state = newState;
			updateFlag = true;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}
