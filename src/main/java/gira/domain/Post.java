/*
 * A GiraObject subtype with no fields of its own, told apart by type.
 */
package gira.domain;

public class Post extends GiraObject {

}
