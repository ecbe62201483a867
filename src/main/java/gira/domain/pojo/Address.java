/*
 * A mutable city, street and zip code holder. It is Serializable for Java serialization, and each
 * field is marked @Expose so Gson keeps it when it is told to write only exposed fields.
 */
package gira.domain.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Address implements Serializable {

	@Expose
	private String city;
	@Expose
	private String street;
	@Expose
	private String zipCode;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
