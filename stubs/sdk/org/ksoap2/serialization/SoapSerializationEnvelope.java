/*
 * Stand-in for ksoap2-android, which no registry serves: a small working SOAP 1.1 client with only the members
 * the app calls.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** @return the single child of the response element, or null when it has none */
	public Object getResponse() {
		// Never throws SoapFault, unlike ksoap2's.
		return bodyIn;
	}
}
