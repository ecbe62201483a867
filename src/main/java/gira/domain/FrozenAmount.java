/*
 * An abstract base whose subclasses supply the entity involved and an order's business ID.
 */
package gira.domain;

public abstract class FrozenAmount extends GiraObject {


	public abstract GiraObject getEntity();

	public abstract String getOrderBusinessId();
}
