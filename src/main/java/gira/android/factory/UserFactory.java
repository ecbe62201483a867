/*
 * Registers a UserFacade, whose construction already performs the initial login, as this factory's
 * facade through setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.UserFacade;

public class UserFactory extends GirandroidFactory {
	
	public UserFactory(GirandroidApplication application){
		super(application);
		
		UserFacade userFacade = new UserFacade(this);
		super.setFacade(userFacade);
	}
}
