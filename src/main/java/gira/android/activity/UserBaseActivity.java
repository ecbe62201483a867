package gira.android.activity;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.domain.util.Table;

/**
 * The base of the user screens (log in, register, edit profile, change password): the header title, the
 * progress dialog, the input check, the toast and the clearing of the old user's tables.
 */
public class UserBaseActivity extends TrackedActivity {

	private static final String[] OLD_TABLES = { Table.JOURNEY, Table.JOURNEY_REGION, Table.DAY, Table.ITEM,
			Table.ITEMS_LOCATIONS };

	protected ProgressDialog progressDialog;

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	/**
	 * @return whether the input is one word with no blank
	 */
	protected boolean checkInputValid(String input) {
		return input != null && input.matches("\\S+");
	}

	protected void showToast(String message) {
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Clears the journeys of the user who was active before, and their favourites.
	 */
	protected void deleteOldTables() {
		GirandroidApplication app = (GirandroidApplication) getApplication();
		SQLiteDatabase db = app.getDatabase().getWritableDatabase();
		for (String table : OLD_TABLES) {
			db.delete(table, null, null);
		}
		app.getFavoriteDatabase().getWritableDatabase().delete(Table.FAVORITE_ITEM, null, null);
	}

	public void onHome(View view) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
