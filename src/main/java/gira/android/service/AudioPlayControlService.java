package gira.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The control of the guide's audio player, bound through the action gira.android.action.AUDIOPLAYERSERVICE;
 * the interface an AIDL file would give, for a service in the app's own process. State: 0 stopped, 1 playing,
 * 3 paused. Error flag: 110 when there is none.
 */
public interface AudioPlayControlService extends IInterface {

	int getState() throws RemoteException;

	int getCurrentProgess() throws RemoteException;

	int getSampleLength() throws RemoteException;

	int getErrorFlag() throws RemoteException;

	boolean getUpdateFlag() throws RemoteException;

	boolean getSampleFileFlag() throws RemoteException;

	boolean mediaPlayNoNull() throws RemoteException;

	String getSampleFile() throws RemoteException;

	void setSampleFile(String sampleFile) throws RemoteException;

	void playAudio() throws RemoteException;

	void pauseAudio() throws RemoteException;

	void stopAudio() throws RemoteException;

	void seekProgressTo(int progress) throws RemoteException;

	void resumeUpdateFlag() throws RemoteException;

	void resumeErrorFlag() throws RemoteException;

	public static abstract class Stub extends Binder implements AudioPlayControlService {
		private static final String DESCRIPTOR = "gira.android.service.AudioPlayControlService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AudioPlayControlService asInterface(IBinder binder) {
			return binder == null ? null : (AudioPlayControlService) binder.queryLocalInterface(DESCRIPTOR);
		}

		public IBinder asBinder() {
			return this;
		}
	}
}
