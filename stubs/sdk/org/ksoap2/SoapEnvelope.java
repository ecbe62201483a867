/*
 * Stand-in for ksoap2-android, which no registry serves: a small working SOAP 1.1 client with only the members
 * the app calls.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;

	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
