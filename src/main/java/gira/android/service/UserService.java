/*
 * Creates a trial account when it receives its one intent action. A tourist with a timestamp-based
 * name and nickname is registered through the user web service, and the server's JSON reply is
 * parsed back into a tourist. That tourist is then stored locally as a user, marked as the trial
 * user, and the sleep user the facade finds is deleted.
 */
package gira.android.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.android.factory.UserFactory;
import gira.android.webservice.UserWebService;
import gira.domain.Tourist;
import gira.domain.User;

import java.io.IOException;

public class UserService extends IntentService {

	private static final String TAG = UserService.class.getSimpleName();
	public static final String ACTION_APPLY_TRIAL_USER = "gira.intent.action.APPLY_TRIAL_USER";
	
	public UserService() {
		super(TAG);
	}

	/**
	 * Only IOException from registration is caught and printed, and in that case nothing is stored
	 * locally; any other exception reaches the caller.
	 */
	public void applyTrialUser() {
		String tn = String.valueOf(System.currentTimeMillis());
		String tp = "";
		String nickname = (String) getText(R.string.trial_user_nickname) + tn;
		Tourist tourist = new Tourist();
		tourist.setName(tn);
		tourist.setPassword(tp);
		tourist.setNickname(nickname);
		
		GirandroidApplication application = ((GirandroidApplication)getApplication());
		UserWebService userWs = (UserWebService) application.getGirandroidWebService("USER_WEBSERVICE");
		try {
			String result = userWs.rigister(tourist);
			GsonBuilder gsonb = new GsonBuilder();
			// Only fields carrying Gson's Expose annotation are read from the reply.
			Gson gson = gsonb.excludeFieldsWithoutExposeAnnotation().create();
			tourist = gson.fromJson(result, Tourist.class);
			UserFactory userFactory = (UserFactory) application.getGirandroidFactory("USER_FACTORY");
			UserFacade facade = (UserFacade) userFactory.getFacade();
			facade.createUser(tourist);
			facade.trialUser(tourist);
			
			User sleepUser = facade.findSleepUser();
			facade.deleteUser(sleepUser);
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent.getAction().equals(ACTION_APPLY_TRIAL_USER)) {
			this.applyTrialUser();
		}
	}

}
