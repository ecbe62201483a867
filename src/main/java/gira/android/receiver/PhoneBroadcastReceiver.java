package gira.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands an outgoing call and the play and pause requests of the audio guide to its listener.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
	public interface PhoneBroadcastReceiverListener {
		void onReceivePhoneBroadcast(Intent intent);
	}

	private PhoneBroadcastReceiverListener listener;

	/**
	 * Registers this receiver on the context, for the listener.
	 */
	public void registerBroadcastService(Context context, PhoneBroadcastReceiverListener listener) {
		this.listener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("intent_action_play_audioplay");
		filter.addAction("intent_action_pause_audioplay");
		context.registerReceiver(this, filter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onReceivePhoneBroadcast(intent);
		}
	}
}
