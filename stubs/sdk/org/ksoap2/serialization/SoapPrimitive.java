/*
 * Stand-in for ksoap2-android, which no registry serves: a small working SOAP 1.1 client with only the members
 * the app calls.
 */
package org.ksoap2.serialization;

/** A value of the answer: its text. */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
