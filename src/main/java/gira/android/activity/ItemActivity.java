/*
 * Displays one Item, taken from the inherited subjects list at currentIndex, inside a single
 * hidden-tab summary view, and hides header buttons that do not apply here. A fling relaunches
 * this activity on the neighbouring item and finishes the current one, and passes to the base
 * class at either end of the list. Editing goes through ItemEditActivity for a result; on success,
 * the returned item's locations are bound through ItemDataHelper and the item is reopened on its
 * own.
 */
package gira.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.datahelper.ItemDataHelper;
import gira.domain.GiraObject;
import gira.domain.Item;

import java.util.ArrayList;

public class ItemActivity extends JourneyBaseActivity {
	private Item item;
	private ItemDataHelper itemDataHelper;
	/**
	 * onActivityResult matches this request code to recognise the editor's reply.
	 */
	private final int GOTOITEMEDIT = 1023;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GirandroidApplication app = (GirandroidApplication) this.getApplication();
		// initiate itemDataHelper
		itemDataHelper = new ItemDataHelper(app);
		// subjects and currentIndex come from the base class, and the cast assumes the entry at
		// that index is an Item.
		item = (Item) subjects.get(currentIndex);
		if (item != null) {
			setTitle(item.getName());
			Intent intent = new Intent(this, DetailsTab.class);
			addTab("summary", getResources().getString(R.string.summary),
					getResources().getDrawable(R.drawable.tab_summary), intent);
		}
		// hide the tab widget
		View tabs = findViewById(android.R.id.tabs);
		// With only the summary tab, the tab strip is hidden and just its content shows.
		tabs.setVisibility(View.GONE);

		LinearLayout ivDownload = (LinearLayout) findViewById(R.id.btnDownload);
		LinearLayout ivTeamMember = (LinearLayout) findViewById(R.id.btnTeamMember);
		LinearLayout ivHandDrawing = (LinearLayout) findViewById(R.id.btnHandDrawing);
		LinearLayout ivSync = (LinearLayout) findViewById(R.id.btnSync);
		LinearLayout ivGoogleMap = (LinearLayout) findViewById(R.id.btnGoogleMap);

		ivDownload.setVisibility(View.GONE);
		ivTeamMember.setVisibility(View.GONE);
		ivHandDrawing.setVisibility(View.GONE);
		ivSync.setVisibility(View.GONE);
		ivGoogleMap.setVisibility(View.GONE);

		// A boolean resource controls whether the edit button and its separator line are shown.
		if (!getResources().getBoolean(R.bool.customization_item_edit)) {
			findViewById(R.id.btnEdit).setVisibility(View.GONE);
			findViewById(R.id.header_seperate_line2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.btnEdit).setVisibility(View.VISIBLE);
			findViewById(R.id.header_seperate_line2).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
	}

	/**
	 * Switch to the previous item via flinging back. If it is the first item,
	 * defer to the base class.
	 * 
	 */
	@Override
	protected boolean onFlingPrev() {
		// For example, with 5 subjects at index 2, this relaunches at index 1; at index 0 the base
		// class handles the fling.
		if ((subjects != null) && (currentIndex > 0) && (subjects.size() > (currentIndex - 1))) {
			Intent itemIntent = new Intent(this, ItemActivity.class);
			itemIntent.putExtra("subjects", subjects);
			itemIntent.putExtra("currentIndex", currentIndex - 1);
			startActivity(itemIntent);
			// Finishing keeps the back stack from piling up one activity for each item browsed.
			ItemActivity.this.finish();
			return true;
		} else {
			return super.onFlingPrev();
		}
	}

	/**
	 * Switch to next item via flinging forward. If it is the last item, defer
	 * to the base class.
	 * 
	 */
	@Override
	protected boolean onFlingNext() {
		// For example, with 5 subjects, index 3 advances to 4, while index 4 fails the test (5 >
		// 5) and defers to the base class.
		if ((subjects != null) && (subjects.size() > (currentIndex + 1))) {
			Intent itemIntent = new Intent(this, ItemActivity.class);
			itemIntent.putExtra("subjects", subjects);
			itemIntent.putExtra("currentIndex", currentIndex + 1);
			startActivity(itemIntent);
			ItemActivity.this.finish();
			return true;
		} else {
			return super.onFlingNext();
		}
	}

	private long backPressedTime = 0;

	/**
	 * Entry of item editing.
	 */
	public void onEdit(View headView) {
		Intent i = new Intent(this, ItemEditActivity.class);
		i.putExtra("creatitemflag", false);
		// The full list and position are passed so the editor works on the same item context.
		i.putExtra("subjects", subjects);
		i.putExtra("currentIndex", currentIndex);
		startActivityForResult(i, GOTOITEMEDIT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case GOTOITEMEDIT:
				// The editor returns the edited item as a Serializable extra named "returnitem".
				Item _item = (Item) intent.getExtras().getSerializable("returnitem");
				if (_item != null) {
					itemDataHelper.bindLocationsOfItem(_item, _item.getLocations());
					// This local list shadows the field, so the reopened screen holds only the
					// edited item, at index 0.
					ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
					subjects.add(_item);
					int currentIndex = 0;

					Intent i = new Intent(this, ItemActivity.class);
					i.putExtra("subjects", subjects);
					i.putExtra("currentIndex", (int) currentIndex);
					startActivity(i);
				}
				// This runs for any OK reply from the editor, even one without a returned item, so
				// this screen always closes after a successful edit.
				finish();
				break;
			default:
				break;
			}
		}
	}
}
