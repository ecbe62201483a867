/*
 * Base for factories: it holds the owning application, fixed at construction, and a facade that is
 * assigned through setFacade.
 */
package gira.android;

abstract public class GirandroidFactory {

	private final GirandroidApplication application ; 
	/**
	 * Stays null until it is assigned; getFacade returns it as is.
	 */
	protected GirandroidFacade facade; 
	
	public GirandroidFactory(GirandroidApplication application) {
		this.application = application; 
	}

	public GirandroidFacade getFacade() {
		return facade;
	}

	public void setFacade(GirandroidFacade facade) {
		this.facade = facade;
	}
	
	public GirandroidApplication getApplication() {
		return application ; 
	}
}
