/*
 * MISUser is a Tourist subtype that adds no state or behaviour.
 */
package gira.domain;

public class MISUser extends Tourist {
	
}
