/*
 * A Comment subtype with nothing of its own, told apart by type alone.
 */
package gira.domain;

public class LocationComment extends Comment {

}
