/*
 * Concrete Contract subclass that adds no state; its constructor does nothing.
 */
package gira.domain.contract;

public class TripContract extends Contract {

	private static final long serialVersionUID = 1L;

	public TripContract() {

	}

}
