/*
 * PositionNearby is a Position subtype that declares only a serialVersionUID.
 */
package gira.domain;

public class PositionNearby extends Position {

	private static final long serialVersionUID = -6446096946164655584L;

}
