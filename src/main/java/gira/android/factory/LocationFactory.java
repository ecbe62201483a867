/*
 * Creates the location factory: once super has taken the application, a LocationFacade is built
 * around this factory and registered.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.LocationFacade;

public class LocationFactory extends GirandroidFactory {

	public LocationFactory(GirandroidApplication application){
		super(application);
		
		LocationFacade locationFacade = new LocationFacade(this);
		super.setFacade(locationFacade);
	}
}
