/*
 * Hands the application to the base factory, then creates a MapFacade for this factory and
 * registers it with setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.MapFacade;

public class MapFactory extends GirandroidFactory {
	
	public MapFactory(GirandroidApplication application){
		super(application);
		
		MapFacade mapFacade = new MapFacade(this);
		super.setFacade(mapFacade);
	}
}
