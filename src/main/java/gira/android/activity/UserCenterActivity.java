/*
 * Lists the user centre entries from a string array and dispatches each tap by its position, so
 * the array's order must match the switch. The active user is read again from the user facade on
 * every resume, which refreshes the header after changes made in the screens started from here.
 * Quitting puts the active user to sleep through the facade and redraws the header in place.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.UserFacade;
import gira.domain.User;

/**
 * The user centre: the active user, or that nobody is logged in, and the entries log in, register, edit profile,
 * change password, my complaints and quit.
 */
public class UserCenterActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

	private UserFacade userFacade;
	/**
	 * Null when nobody is logged in; reloaded by each showUser call.
	 */
	private User activeUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.user_center);
		userFacade = (UserFacade) ((GirandroidApplication) getApplication()).getGirandroidFactory(
				GirandroidApplication.USER_FACTORY).getFacade();
		ListView list = (ListView) findViewById(R.id.user_center_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.user_center_item, R.id.tvUserCenter,
				getResources().getStringArray(R.array.user_center_labels)));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on resume picks up a login, registration or edit made in a screen this one
		// started.
		showUser();
		MobclickAgent.onResume(this);
	}

	private void showUser() {
		activeUser = userFacade.findActiveUser();
		TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
		TextView tvUserNickname = (TextView) findViewById(R.id.tvUserNickname);
		tvUserName.setText(activeUser == null ? getString(R.string.no_active_user) : activeUser.getName());
		tvUserNickname.setText(activeUser == null ? "" : activeUser.getNickname());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 (log in, register) and 4 (my complaints) work without a user; any
		// other position needs one, so tapping position 3 while logged out only shows the
		// suggestion toast.
		if (position > 1 && position != 4 && activeUser == null) {
			Toast.makeText(this, R.string.no_active_user_suggestion, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (position) {
		case 0:
			startActivity(new Intent(this, UserLoginActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, UserRigisterActivity.class));
			break;
		case 2:
			// The edit screen receives the user loaded by the last showUser.
			startActivity(new Intent(this, UserEditActivity.class).putExtra("object", activeUser));
			break;
		case 3:
			startActivity(new Intent(this, UserEditPasswordActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, ComplaintShowActivity.class));
			break;
		// Any position past 4 quits, and the check above makes sure a user is active by then.
		default:
			userFacade.sleepUser(activeUser);
			// Redraws at once so the header shows that nobody is logged in now.
			showUser();
			break;
		}
	}

	public void onHome(View view) {
		// CLEAR_TOP finishes the activities above a MainActivity already in the task rather than
		// stacking a new one.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
