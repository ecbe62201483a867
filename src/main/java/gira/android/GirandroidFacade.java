/*
 * Base for facades, keeping the factory passed at construction for subclasses.
 */
package gira.android;

abstract public class GirandroidFacade {
	private GirandroidFactory factory; 
	public GirandroidFacade(GirandroidFactory factory) {
		this.factory = factory; 
	}
	public GirandroidFactory getFactory() {
		return factory; 
	}
}
