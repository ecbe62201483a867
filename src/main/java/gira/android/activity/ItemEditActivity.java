/*
 * Fills a form from the current Item in the subjects extra, or leaves it blank when creating. On
 * submit it copies the form into a new Item that keeps the original id and locations. An AsyncTask
 * sends the create, update or delete to JourneyWebService off the main thread. Only when the
 * answer counts as success does it write the same change through JourneyFacade and finish with
 * RESULT_OK. The day always comes from the current item of the extra, so a creation also needs an
 * item of that day in subjects.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.JourneyFacade;
import gira.android.webservice.JourneyWebService;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.Item;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Creates (extra creatitemflag true), edits or deletes an item of a day, with the backend first, then in the
 * local database, and returns the item as "returnitem".
 */
public class ItemEditActivity extends TrackedActivity {
	/**
	 * Position i of the reminder spinner means REMIND_MINUTES[i], so the array resource must list
	 * the same five choices in this order; for example position 3 stores 60.
	 */
	private static final int[] REMIND_MINUTES = { 0, 15, 30, 60, 120 };

	private boolean createItem;
	private Item item;
	private Day day;
	private EditText etName;
	private EditText etStartTime;
	private EditText etEndTime;
	private EditText etDescription;
	private CheckBox cbAllDay;
	private Spinner spType;
	private Spinner spRemind;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_edit_layout);
		createItem = getIntent().getBooleanExtra("creatitemflag", false);
		ArrayList<GiraObject> subjects = (ArrayList<GiraObject>) getIntent().getSerializableExtra("subjects");
		int currentIndex = getIntent().getIntExtra("currentIndex", 0);
		// A negative currentIndex counts as 0, and an index past the list leaves current null,
		// which onSubmit refuses.
		Item current = subjects != null && subjects.size() > Math.max(currentIndex, 0)
				? (Item) subjects.get(Math.max(currentIndex, 0)) : null;
		day = current == null ? null : current.getDay();
		// A new item starts empty but still takes its day from the current item.
		item = createItem ? new Item() : current;

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.header_edit);
		etName = (EditText) findViewById(R.id.jou_text);
		etStartTime = (EditText) findViewById(R.id.jou_start_time);
		etEndTime = (EditText) findViewById(R.id.jou_end_time);
		etDescription = (EditText) findViewById(R.id.jou_describe);
		cbAllDay = (CheckBox) findViewById(R.id.jou_all_day_checkbox);
		spType = (Spinner) findViewById(R.id.item_type_choice);
		spRemind = (Spinner) findViewById(R.id.jou_attention);
		spType.setAdapter(spinnerAdapter(R.array.item_type_Arrary));
		spRemind.setAdapter(spinnerAdapter(R.array.item_time_attention_Arrary));
		findViewById(R.id.btnDelete).setVisibility(createItem ? View.GONE : View.VISIBLE);
		if (!createItem && item != null) {
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			etName.setText(item.getName());
			etStartTime.setText(item.getStartTime() == null ? "" : format.format(item.getStartTime()));
			etEndTime.setText(item.getEndTime() == null ? "" : format.format(item.getEndTime()));
			etDescription.setText(item.getDescription());
			cbAllDay.setChecked(item.getAllDayFlag());
			// The stored type is clamped into the spinner's range, so a value outside it selects
			// the first or last entry.
			spType.setSelection(Math.min(Math.max(item.getType(), 0), spType.getCount() - 1));
			// A reminder value missing from REMIND_MINUTES leaves the spinner on its first entry.
			for (int i = 0; i < REMIND_MINUTES.length; i++) {
				if (REMIND_MINUTES[i] == item.getRemindMinutes()) {
					spRemind.setSelection(i);
				}
			}
		}
	}

	private ArrayAdapter<CharSequence> spinnerAdapter(int arrayId) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	/**
	 * The time of the day's date, from the HH:mm the user typed.
	 */
	private Date timeOfDay(EditText field) throws ParseException {
		// Only hour and minute come from the typed text. The date is the day's travel date, or
		// today when it has none, and seconds and milliseconds are zeroed. Example: "09:05" on a
		// day dated the 3rd gives 09:05:00.000 on the 3rd. Empty or unparseable text throws
		// ParseException.
		Calendar time = Calendar.getInstance();
		time.setTime(new SimpleDateFormat("HH:mm").parse(field.getText().toString().trim()));
		Calendar date = Calendar.getInstance();
		date.setTime(day.getTravelDate() == null ? new Date() : day.getTravelDate());
		date.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
		date.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		return date.getTime();
	}

	public void onSubmit(View view) {
		// Both are required: the day supplies the id and date that go with the item.
		if (item == null || day == null) {
			Toast.makeText(this, createItem ? R.string.item_add_fail : R.string.item_edit_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		if (etName.getText().toString().trim().length() == 0) {
			Toast.makeText(this, R.string.name_of_item_is_null, Toast.LENGTH_SHORT).show();
			return;
		}
		// The form goes into a fresh Item, so the original stays unchanged if the backend refuses.
		Item edited = new Item();
		edited.setId(item.getId());
		edited.setName(etName.getText().toString().trim());
		edited.setType(spType.getSelectedItemPosition());
		edited.setDescription(etDescription.getText().toString());
		edited.setAllDayFlag(cbAllDay.isChecked());
		edited.setRemindMinutes(REMIND_MINUTES[spRemind.getSelectedItemPosition()]);
		edited.setTravelDate(day.getTravelDate());
		if (!createItem) {
			// A new item starts without locations; an edited one keeps those it had.
			edited.setLocations(item.getLocations());
		}
		try {
			edited.setStartTime(timeOfDay(etStartTime));
			edited.setEndTime(timeOfDay(etEndTime));
		} catch (ParseException e) {
			Toast.makeText(this, R.string.please_option_the_item_date, Toast.LENGTH_SHORT).show();
			return;
		}
		// Equal times pass. Both times fall on the same date, so an end before the start, such as
		// an item crossing midnight, is refused.
		if (edited.getEndTime().before(edited.getStartTime())) {
			Toast.makeText(this, R.string.wrong_set_start_end_time, Toast.LENGTH_SHORT).show();
			return;
		}
		new EditTask(createItem ? EditTask.CREATE : EditTask.UPDATE).execute(edited);
	}

	public void onDelete(View view) {
		// Deletion sends the original item rather than the form values.
		new EditTask(EditTask.DELETE).execute(item);
	}

	public void onHome(View view) {
		finish();
	}

	/**
	 * Sends the change to the backend, then stores it locally; the backend answers the item's id on a creation,
	 * "OK" on an update or a deletion, nothing on a failure.
	 */
	private class EditTask extends AsyncTask<Item, Void, String> {
		/**
		 * The command also indexes the toast arrays in onPostExecute, so these values must stay 0,
		 * 1 and 2 in this order.
		 */
		static final int CREATE = 0;
		static final int UPDATE = 1;
		static final int DELETE = 2;
		private final int command;
		private Item edited;

		EditTask(int command) {
			this.command = command;
		}

		@Override
		protected String doInBackground(Item... items) {
			// Kept for onPostExecute, which runs on the main thread after this returns.
			edited = items[0];
			GirandroidApplication app = (GirandroidApplication) getApplication();
			JourneyWebService journeyWebService = (JourneyWebService) app.getGirandroidWebService(GirandroidApplication.JOURNEY_WEBSERVICE);
			if (command == CREATE) {
				return journeyWebService.createItem(app.getUser_2(), edited, day.getId());
			} else if (command == UPDATE) {
				return journeyWebService.updateItem(app.getUser_2(), edited, day.getId());
			}
			return journeyWebService.deleteItem(app.getUser_2(), edited.getId());
		}

		@Override
		protected void onPostExecute(String result) {
			int[] failed = { R.string.item_add_fail, R.string.item_edit_fail, R.string.item_delete_fail };
			int[] succeeded = { R.string.item_add_succes, R.string.item_edit_succes, R.string.item_delete_succes };
			// A creation succeeds on any non-null answer, which is then parsed as the new id; an
			// update or deletion needs exactly "OK".
			if (result == null || (command != CREATE && !"OK".equals(result))) {
				Toast.makeText(ItemEditActivity.this, failed[command], Toast.LENGTH_SHORT).show();
				return;
			}
			JourneyFacade journeyFacade = (JourneyFacade) ((GirandroidApplication) getApplication())
					.getGirandroidFactory(GirandroidApplication.JOURNEY_FACTORY).getFacade();
			Intent data = new Intent();
			if (command == DELETE) {
				// The original item is removed locally, and returnitem is set to null explicitly
				// so the caller can tell that a deletion happened.
				journeyFacade.deleteItem(item);
				data.putExtra("returnitem", (Item) null);
				if (day.getJourney() != null) {
					// the journey opens afresh on its details tab
					Intent journey = new Intent(ItemEditActivity.this, JourneyActivity.class);
					journey.putExtra("_id", day.getJourney().getId());
					journey.putExtra("deleteItemUpdateFlag", true);
					journey.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(journey);
				}
			} else {
				if (command == CREATE) {
					// The id from the backend replaces the one copied from the blank new Item.
					edited.setId(Long.parseLong(result));
				}
				// The day is attached before the local write so the stored item is linked to it.
				edited.setDay(day);
				if (command == CREATE) {
					journeyFacade.creatItem(edited);
				} else {
					journeyFacade.updateItem(edited);
				}
				data.putExtra("returnitem", edited);
			}
			Toast.makeText(ItemEditActivity.this, succeeded[command], Toast.LENGTH_SHORT).show();
			// The caller gets RESULT_OK with returnitem only on this success path.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
