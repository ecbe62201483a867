/*
 * Role record whose id names one of seven fixed roles, numbered 1 to 7 by the constants. For
 * example, new BusinessRole(TOUR_GUIDE) builds a role with id 4.
 */
package gira.domain;

public class BusinessRole extends GiraObject{
	
	private static final long serialVersionUID = -4307434307548764717L;

	public static final int SYSTEM_ADMINISTRATOR = 1;
	public static final int TRAVEL_SCHEDULER = 2;
	public static final int CUSTOMER_SERVICE = 3;
	public static final int TOUR_GUIDE = 4;
	public static final int GROUP_LEADER = 5;
	public static final int FINANCIAL_STAFF = 6;
	public static final int SALESMAN = 7;
	
	public BusinessRole() {
		super();
	}

	public BusinessRole(int id) {
		super();
		this.setId(id);
	}
	
	
}
