/*
 * An entity that carries only the fields and props inherited from GiraObject.
 */
package gira.domain;

public class Attachment extends GiraObject {

}
