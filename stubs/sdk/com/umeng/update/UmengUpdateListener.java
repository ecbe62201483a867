/*
 * Stand-in for the Umeng SDK, which no registry serves, with only the members the app calls.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	/** updateStatus 0: an update is there; 1: none. */
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
