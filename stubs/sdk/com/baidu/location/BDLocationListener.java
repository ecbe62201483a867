/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain stand-in of the
 * positioning device that answers with the device's last known fix from Android's LocationManager.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
