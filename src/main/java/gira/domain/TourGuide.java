/*
 * TourGuide is a Tourist subtype with no members of its own.
 */
package gira.domain;

public class TourGuide extends Tourist {
	


}
