/*
 * Passes the application to the base constructor, then builds a JourneyFacade around this factory
 * and registers it through setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.JourneyFacade;

public class JourneyFactory extends GirandroidFactory{
    public JourneyFactory(GirandroidApplication application) {
        super(application);

        JourneyFacade journeyFacade = new JourneyFacade(this);
        super.setFacade(journeyFacade);
    }
}
