/*
 * A GiraObject subtype with no fields of its own, told apart by type.
 */
package gira.domain.search;

import gira.domain.GiraObject;

public class SearchWord extends GiraObject {

}
