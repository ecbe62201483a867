/*
 * Creates a TrackFacade, whose constructor reads this factory's application to build its data
 * helpers, and registers it via setFacade.
 */
package gira.android.factory;

import gira.android.GirandroidApplication;
import gira.android.GirandroidFactory;
import gira.android.facade.TrackFacade;

public class TrackFactory extends GirandroidFactory{

    public TrackFactory(GirandroidApplication application) {
        super(application);

        TrackFacade trackFacade = new TrackFacade(this);
        super.setFacade(trackFacade);
    }


}
