/*
 * Hands the application to the base factory, then creates a MediaFacade for this factory and
 * registers it with setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.MediaFacade;

public class MediaFactory extends GirandroidFactory {
	
	public MediaFactory(GirandroidApplication application){
		super(application);
		
		MediaFacade mediaFacade = new MediaFacade(this);
		super.setFacade(mediaFacade);
	}
}
