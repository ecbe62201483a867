/*
 * Holds read-only scenery details on top of Region. The five fields are marked @Expose for Gson
 * and have no setters, so they are set only by reflection, such as Gson deserialization.
 */
package gira.domain.place;

import com.google.gson.annotations.Expose;

public class SceneryRegion extends Region {

	@Expose
	private int grade;
	@Expose
	private String openingTime;
	@Expose
	private String phone;
	@Expose
	private double ticket;
	@Expose
	private int tourDuration;

	public int getGrade() {
		return grade;
	}

	public String getOpeningTime() {
		return openingTime;
	}

	public String getPhone() {
		return phone;
	}

	public double getTicket() {
		return ticket;
	}

	public int getTourDuration() {
		return tourDuration;
	}
}
