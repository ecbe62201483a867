/*
 * Hands the application to the base factory, then creates a SearchFacade for this factory and
 * registers it with setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.SearchFacade;

public class SearchFactory extends GirandroidFactory {

	public SearchFactory(GirandroidApplication application){
		super(application);
		
		SearchFacade searchFacade = new SearchFacade(this);
		super.setFacade(searchFacade);
	}

}
