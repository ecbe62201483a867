/*
 * A GiraObject subtype with no fields of its own, told apart by type.
 */
package gira.domain.login;

import gira.domain.GiraObject;

public class LoginRole extends GiraObject {

}
