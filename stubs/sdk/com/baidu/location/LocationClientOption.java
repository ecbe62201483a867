/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain stand-in of the
 * positioning device that answers with the device's last known fix from Android's LocationManager.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}

	public void setProdName(String prodName) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setPoiNumber(int poiNumber) {
	}
}
