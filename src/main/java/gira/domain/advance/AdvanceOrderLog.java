/*
 * A GiraObject subtype with no fields of its own, told apart by type.
 */
package gira.domain.advance;

import gira.domain.GiraObject;

public class AdvanceOrderLog extends GiraObject {

}
