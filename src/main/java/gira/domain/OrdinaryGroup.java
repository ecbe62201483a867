/*
 * OrdinaryGroup is a CommunityGroup subtype that adds no members of its own.
 */
package gira.domain;

public class OrdinaryGroup extends CommunityGroup {
}
