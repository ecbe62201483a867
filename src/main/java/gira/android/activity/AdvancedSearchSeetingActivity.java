/*
 * Screen where the user picks advanced search filters, either for journeys (departure place,
 * journey type, day range, price range, start date) or for sceneries (region, grade). onCreate
 * sets the layout, initLayout registers this activity as click listener for every option view, and
 * initBaseConditions loads the option lists from resources and restores earlier picks from static
 * fields on SearchActivity. onClick, take_results and the date picker write those statics back, so
 * picks carry over to the next time the screen opens. List choices open a dialog whose adapter
 * draws a check mark from a parallel boolean array, and the id of the clicked view, kept in
 * viewClickFlag, tells take_results which list the pick belongs to. Confirm packs a
 * SearchCondition plus a readable summary into the result, cancel returns none, and both finish
 * the activity.
 */
package gira.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import gira.android.R;
import gira.domain.param.ProductParam;
import gira.domain.param.SceneryRegionParam;
import gira.domain.pojo.SearchCondition;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every chosen filter lives in a field where -1 (or null for labels) means "not set"; the selected
 * state of the option views mirrors those fields, one selected view per group.
 */
public class AdvancedSearchSeetingActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Tab buttons that switch between the journey panel and the scenery panel.
	 */
	private Button advancedSearchJourneySeetingBtn;
	private Button advancedSearchLocationSeetingBtn;
	/**
	 * Confirm and cancel both end the screen through setActivityResult.
	 */
	private Button advancedSearchSeetingConformBtn;
	private Button advancedSearchSeetingCancelBtn;

	private LinearLayout advancedSearchJourneySeetingLot;
	private LinearLayout advancedSearchLocationSeetingLot;

	/**
	 * Text views that show the current departure place and journey type and open a list dialog
	 * when tapped.
	 */
	private TextView startLocationShow;
	private TextView journeyTypeShow;
	/**
	 * The six day options act as one radio group: each handler selects its own view and clears the
	 * other five.
	 */
	private TextView day_no_limit;
	private TextView one_three_days;
	private TextView three_five_days;
	private TextView five_seven_days;
	private TextView seven_nine_days;
	private TextView more_nine_days;
	/**
	 * Price options, handled as a radio group the same way as the day options.
	 */
	private TextView money_no_limit;
	private TextView under_three_hundreds;
	private TextView three_eight_hundreds;
	private TextView eight_fifteen_hundreds;
	private TextView fifteen_twenty_hundreds;
	private TextView more_twenty_hundreds;
	/**
	 * Shows the chosen start date and opens the date picker when tapped.
	 */
	private TextView start_day_show;
	private TextView region_show;
	/**
	 * Grade options for the scenery panel, also one radio group.
	 */
	private TextView grade_no_limit;
	private TextView oneA_grade;
	private TextView twoA_grade;
	private TextView threeA_grade;
	private TextView fourA_grade;
	private TextView fiveA_grade;

	/**
	 * Each list uses three parallel arrays indexed alike: ids, display names and selected flags.
	 * The selected array is sized from the names array, so the id array must have at least as many
	 * entries or a pick throws out of bounds.
	 */
	private int[] startLocationsIdArray;
	private String[] startLoationsNameArray;
	private boolean[] startLocationSelectedArray;
	private int startLocationId = -1;

	private int[] journeyTypeIdArray;
	private String[] journeyTypeNameArray;
	private boolean[] journeyTypeSelectedArray;
	private int journeyTypeId = -1;

	private int[] regionIdArray;
	private String[] regionNameArray;
	private boolean[] regionSelectedArray;
	private int regionId = -1;

	/**
	 * Id of the last clicked view. take_results and setActivityResult branch on it later, so
	 * onClick must store it before a dialog opens or the result is built.
	 */
	private int viewClickFlag = -1;

	/**
	 * The list dialog that is open now and the names it shows; take_results rebuilds the adapter
	 * on this list and dismisses this dialog.
	 */
	private ListView list;
	private Dialog listAlertDialog;
	private String[] strArray;

	/**
	 * Boxed bounds where -1 means "no bound"; comparisons with -1 unbox them. For example min 9
	 * with max -1 means nine days or more, and min -1 with max 300 means up to 300.
	 */
	private Integer minDayNum = -1;
	private Integer maxDayNum = -1;
	private Double minPrice = -1d;
	private Double maxPrice = -1d;
	/**
	 * Holds the picked start date and seeds the date picker; without a pick it starts at the
	 * current date.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Formatted start date, shown on screen and appended to the summary.
	 */
	private String startDateStr;

	/**
	 * traveYear -1 means no start date is chosen; the month is 0-based, as Calendar uses.
	 */
	private int traveYear = -1;
	private int traveMonth = -1;
	private int traveDay = -1;

	/**
	 * Grade filter from 1 to 5, or -1 for any grade.
	 */
	private Integer grade = -1;

	/**
	 * Labels appended to the summary string on confirm; null adds nothing.
	 */
	private String daysConditionStr = null;
	private String moneyConditionStr = null;
	private String gradeStr = null;

	/**
	 * The layout must be set before initLayout looks up views, and initLayout must run before
	 * initBaseConditions because that method sets text and selection on those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_serach_seeting);
		initLayout();
		initBaseConditions();
	}

	/**
	 * Looks up all views and registers this activity as their click listener; a view not
	 * registered here never reaches onClick.
	 */
	private void initLayout() {
		advancedSearchJourneySeetingBtn = (Button) findViewById(R.id.advanced_search_journey);
		advancedSearchLocationSeetingBtn = (Button) findViewById(R.id.advanced_search_location);
		advancedSearchSeetingConformBtn = (Button) findViewById(R.id.advanced_search_seeting_conform);
		advancedSearchSeetingCancelBtn = (Button) findViewById(R.id.advanced_search_seeting_cancel);
		advancedSearchJourneySeetingLot = (LinearLayout) findViewById(R.id.advanced_journey_seeting);
		advancedSearchLocationSeetingLot = (LinearLayout) findViewById(R.id.advanced_location_seeting);

		startLocationShow = (TextView) findViewById(R.id.start_location_show);
		journeyTypeShow = (TextView) findViewById(R.id.journey_type_show);

		day_no_limit = (TextView) findViewById(R.id.journey_day_on_limit);
		one_three_days = (TextView) findViewById(R.id.journey_one_three_days);
		three_five_days = (TextView) findViewById(R.id.journey_three_five_days);
		five_seven_days = (TextView) findViewById(R.id.journey_five_seven_days);
		seven_nine_days = (TextView) findViewById(R.id.journey_seven_nine_days);
		more_nine_days = (TextView) findViewById(R.id.journey_more_nine_days);

		money_no_limit = (TextView) findViewById(R.id.journey_money_on_limit);
		under_three_hundreds = (TextView) findViewById(R.id.money_under_three_hundreds);
		three_eight_hundreds = (TextView) findViewById(R.id.money_three_eight_hundreds);
		eight_fifteen_hundreds = (TextView) findViewById(R.id.money_eitht_fifteen_hundreds);
		fifteen_twenty_hundreds = (TextView) findViewById(R.id.money_fifteen_twenty_hundreds);
		more_twenty_hundreds = (TextView) findViewById(R.id.money_more_twenty_hundreds);

		start_day_show = (TextView) findViewById(R.id.start_day_show);

		region_show = (TextView) findViewById(R.id.advanced_serach_region_show);

		grade_no_limit = (TextView) findViewById(R.id.grade_no_limit);
		oneA_grade = (TextView) findViewById(R.id.grade_one_grade);
		twoA_grade = (TextView) findViewById(R.id.grade_two_grade);
		threeA_grade = (TextView) findViewById(R.id.grade_three_grade);
		fourA_grade = (TextView) findViewById(R.id.grade_four_grade);
		fiveA_grade = (TextView) findViewById(R.id.grade_five_grade);

		advancedSearchJourneySeetingBtn.setOnClickListener(this);
		advancedSearchLocationSeetingBtn.setOnClickListener(this);
		startLocationShow.setOnClickListener(this);
		journeyTypeShow.setOnClickListener(this);
		day_no_limit.setOnClickListener(this);
		one_three_days.setOnClickListener(this);
		three_five_days.setOnClickListener(this);
		five_seven_days.setOnClickListener(this);
		seven_nine_days.setOnClickListener(this);
		more_nine_days.setOnClickListener(this);
		money_no_limit.setOnClickListener(this);
		under_three_hundreds.setOnClickListener(this);
		three_eight_hundreds.setOnClickListener(this);
		eight_fifteen_hundreds.setOnClickListener(this);
		fifteen_twenty_hundreds.setOnClickListener(this);
		more_twenty_hundreds.setOnClickListener(this);
		start_day_show.setOnClickListener(this);
		advancedSearchSeetingConformBtn.setOnClickListener(this);
		advancedSearchSeetingCancelBtn.setOnClickListener(this);
		region_show.setOnClickListener(this);
		grade_no_limit.setOnClickListener(this);
		oneA_grade.setOnClickListener(this);
		twoA_grade.setOnClickListener(this);
		threeA_grade.setOnClickListener(this);
		fourA_grade.setOnClickListener(this);
		fiveA_grade.setOnClickListener(this);

	}

	/**
	 * Loads the option lists from resources, then restores the active mode's picks from
	 * SearchActivity statics. The controls of the hidden mode are reset to their first entry or
	 * "no limit".
	 */
	private void initBaseConditions() {
		int i;
		// 初始化出发地基本条件
		startLoationsNameArray = getResources().getStringArray(
				R.array.advanced_search_startLoationsNameArray);
		startLocationsIdArray = getResources().getIntArray(
				R.array.advanced_search_startLocationsIdArray);
		startLocationSelectedArray = new boolean[startLoationsNameArray.length];
		for (i = 0; i < startLocationSelectedArray.length; i++) {
			startLocationSelectedArray[i] = false;
		}
		// 初始化旅游类型基本条件
		journeyTypeNameArray = getResources().getStringArray(
				R.array.advanced_search_journeyTypeNameArray);
		journeyTypeIdArray = getResources().getIntArray(
				R.array.advanced_search_journeyTypeIdArray);

		journeyTypeSelectedArray = new boolean[journeyTypeNameArray.length];
		for (i = 0; i < journeyTypeSelectedArray.length; i++) {
			journeyTypeSelectedArray[i] = false;
		}

		// 初始化景点区域基本条件
		regionNameArray = getResources().getStringArray(
				R.array.advanced_search_regionNameArray);
		regionIdArray = getResources().getIntArray(
				R.array.advanced_search_regionIdArray);
		regionSelectedArray = new boolean[regionNameArray.length];
		for (i = 0; i < regionSelectedArray.length; i++) {
			regionSelectedArray[i] = false;
		}
		// Journey mode: show the journey panel and restore its picks.
		if (SearchActivity.ADVANCED_SERACH_FOR_JOURNEY) {

			advancedSearchJourneySeetingLot.setVisibility(View.VISIBLE);
			advancedSearchLocationSeetingLot.setVisibility(View.GONE);

			advancedSearchJourneySeetingBtn.setSelected(true);
			advancedSearchLocationSeetingBtn.setSelected(false);

			// 初始化出发地点
			startLocationShow
					.setText(startLoationsNameArray[SearchActivity.START_LOCATION_ID_FLAG]);
			// 初始化旅游类型
			journeyTypeShow
					.setText(journeyTypeNameArray[SearchActivity.JOURNEY_TYPE_FLAG]);
			// The static flags hold list indices, not ids; the id is looked up by that index, so
			// an index past the array end throws here.
			startLocationSelectedArray[SearchActivity.START_LOCATION_ID_FLAG] = true;
			journeyTypeSelectedArray[SearchActivity.JOURNEY_TYPE_FLAG] = true;
			this.startLocationId = startLocationsIdArray[SearchActivity.START_LOCATION_ID_FLAG];
			this.journeyTypeId = journeyTypeIdArray[SearchActivity.JOURNEY_TYPE_FLAG];

			// 初始化天数
			switch (SearchActivity.JOURNEY_DAYS_FLAG) {
			// JOURNEY_DAYS_FLAG holds the lower day bound of the chosen option, or -1 for no
			// limit; for example 5 restores the 5–7 day option. Any other value falls to default
			// and leaves the fields and views as they were.
			case -1:
				this.daysConditionStr = null;
				this.minDayNum = -1;
				this.maxDayNum = -1;
				day_no_limit.setSelected(true);
				one_three_days.setSelected(false);
				three_five_days.setSelected(false);
				five_seven_days.setSelected(false);
				seven_nine_days.setSelected(false);
				more_nine_days.setSelected(false);
				break;
			case 1:
				this.daysConditionStr = getResources().getString(
						R.string.one_three_days);
				this.minDayNum = 1;
				this.maxDayNum = 3;
				day_no_limit.setSelected(false);
				one_three_days.setSelected(true);
				three_five_days.setSelected(false);
				five_seven_days.setSelected(false);
				seven_nine_days.setSelected(false);
				more_nine_days.setSelected(false);
				break;
			case 3:
				this.daysConditionStr = getResources().getString(
						R.string.three_five_days);
				this.minDayNum = 3;
				this.maxDayNum = 5;
				day_no_limit.setSelected(false);
				one_three_days.setSelected(false);
				three_five_days.setSelected(true);
				five_seven_days.setSelected(false);
				seven_nine_days.setSelected(false);
				more_nine_days.setSelected(false);
				break;
			case 5:
				this.daysConditionStr = getResources().getString(
						R.string.five_seven_days);
				this.minDayNum = 5;
				this.maxDayNum = 7;
				day_no_limit.setSelected(false);
				one_three_days.setSelected(false);
				three_five_days.setSelected(false);
				five_seven_days.setSelected(true);
				seven_nine_days.setSelected(false);
				more_nine_days.setSelected(false);
				break;
			case 7:
				this.daysConditionStr = getResources().getString(
						R.string.seven_nine_days);
				this.minDayNum = 7;
				this.maxDayNum = 9;
				day_no_limit.setSelected(false);
				one_three_days.setSelected(false);
				three_five_days.setSelected(false);
				five_seven_days.setSelected(false);
				seven_nine_days.setSelected(true);
				more_nine_days.setSelected(false);
				break;
			case 9:
				this.daysConditionStr = getResources().getString(
						R.string.more_nine_days);
				this.minDayNum = 9;
				this.maxDayNum = -1;
				day_no_limit.setSelected(false);
				one_three_days.setSelected(false);
				three_five_days.setSelected(false);
				five_seven_days.setSelected(false);
				seven_nine_days.setSelected(false);
				more_nine_days.setSelected(true);
				break;
			default:
				break;
			}

			// 初始化金额条件
			switch (SearchActivity.JOURNEY_MONEY_FLAG) {
			// JOURNEY_MONEY_FLAG uses its own codes: 2 restores under 300 (min -1, max 300), 3
			// gives 300–800, 8 gives 800–1500, 15 gives 1500–2000 and 20 gives 2000 and up (max
			// -1).
			case -1:
				this.moneyConditionStr = null;
				this.minPrice = -1d;
				this.maxPrice = -1d;
				money_no_limit.setSelected(true);
				under_three_hundreds.setSelected(false);
				three_eight_hundreds.setSelected(false);
				eight_fifteen_hundreds.setSelected(false);
				fifteen_twenty_hundreds.setSelected(false);
				more_twenty_hundreds.setSelected(false);
				break;
			case 2:
				this.moneyConditionStr = getResources().getString(
						R.string.under_three_hundreds);
				this.minPrice = -1d;
				this.maxPrice = 300d;
				money_no_limit.setSelected(false);
				under_three_hundreds.setSelected(true);
				three_eight_hundreds.setSelected(false);
				eight_fifteen_hundreds.setSelected(false);
				fifteen_twenty_hundreds.setSelected(false);
				more_twenty_hundreds.setSelected(false);
				break;
			case 3:
				this.moneyConditionStr = getResources().getString(
						R.string.three_eight_hundreds);
				this.minPrice = 300d;
				this.maxPrice = 800d;
				money_no_limit.setSelected(false);
				under_three_hundreds.setSelected(false);
				three_eight_hundreds.setSelected(true);
				eight_fifteen_hundreds.setSelected(false);
				fifteen_twenty_hundreds.setSelected(false);
				more_twenty_hundreds.setSelected(false);
				break;
			case 8:
				this.moneyConditionStr = getResources().getString(
						R.string.eitht_fifteen_hundreds);
				this.minPrice = 800d;
				this.maxPrice = 1500d;
				money_no_limit.setSelected(false);
				under_three_hundreds.setSelected(false);
				three_eight_hundreds.setSelected(false);
				eight_fifteen_hundreds.setSelected(true);
				fifteen_twenty_hundreds.setSelected(false);
				more_twenty_hundreds.setSelected(false);
				break;
			case 15:
				this.moneyConditionStr = getResources().getString(
						R.string.fifteen_twenty_hundreds);
				this.minPrice = 1500d;
				this.maxPrice = 2000d;
				money_no_limit.setSelected(false);
				under_three_hundreds.setSelected(false);
				three_eight_hundreds.setSelected(false);
				eight_fifteen_hundreds.setSelected(false);
				fifteen_twenty_hundreds.setSelected(true);
				more_twenty_hundreds.setSelected(false);
				break;
			case 20:
				this.moneyConditionStr = getResources().getString(
						R.string.more_twenty_hundreds);
				this.minPrice = 2000d;
				this.maxPrice = -1d;
				money_no_limit.setSelected(false);
				under_three_hundreds.setSelected(false);
				three_eight_hundreds.setSelected(false);
				eight_fifteen_hundreds.setSelected(false);
				fifteen_twenty_hundreds.setSelected(false);
				more_twenty_hundreds.setSelected(true);
				break;
			default:
				break;
			}

			// Date's getYear counts from 1900, so 1900 is added back; the month stays 0-based to
			// match Calendar.set. With no stored date, traveYear stays -1 and no date filter is
			// sent.
			Date start_date = SearchActivity.JOURNEY_START_DATE;
			if (start_date != null) {
				this.traveYear = start_date.getYear() + 1900;
				this.traveMonth = start_date.getMonth();
				this.traveDay = start_date.getDate();
				calendar.set(traveYear, traveMonth, traveDay);
				SimpleDateFormat sdfymd = new SimpleDateFormat(getResources()
						.getString(R.string.item_details_dateformat));
				startDateStr = sdfymd.format(start_date);
				start_day_show.setText(startDateStr);
			}

			// 初始化景点区域
			this.region_show.setText(regionNameArray[0]);
			// The scenery panel is hidden in this mode but its display is reset; regionId and
			// grade stay -1.
			this.regionSelectedArray[0] = true;
			this.grade_no_limit.setSelected(true);
			this.oneA_grade.setSelected(false);
			this.twoA_grade.setSelected(false);
			this.threeA_grade.setSelected(false);
			this.fourA_grade.setSelected(false);
			this.fiveA_grade.setSelected(false);

		} else {
			// Scenery mode: show the region and grade panel and restore its picks.
			advancedSearchJourneySeetingLot.setVisibility(View.GONE);
			advancedSearchLocationSeetingLot.setVisibility(View.VISIBLE);
			advancedSearchJourneySeetingBtn.setSelected(false);
			advancedSearchLocationSeetingBtn.setSelected(true);

			// REGION_ID_FLAG is an index into the region arrays, like the other list flags.
			region_show.setText(regionNameArray[SearchActivity.REGION_ID_FLAG]);
			regionSelectedArray[SearchActivity.REGION_ID_FLAG] = true;
			this.regionId = regionIdArray[SearchActivity.REGION_ID_FLAG];
			switch (SearchActivity.GRADE_FLAG) {

			// GRADE_FLAG holds the grade number itself, 1 to 5, or -1 for any grade.
			case -1:
				this.gradeStr = null;
				this.grade = -1;
				grade_no_limit.setSelected(true);
				oneA_grade.setSelected(false);
				twoA_grade.setSelected(false);
				threeA_grade.setSelected(false);
				fourA_grade.setSelected(false);
				fiveA_grade.setSelected(false);
				break;

			case 1:
				this.gradeStr = getResources().getString(R.string.one_grade);
				this.grade = 1;
				grade_no_limit.setSelected(false);
				oneA_grade.setSelected(true);
				twoA_grade.setSelected(false);
				threeA_grade.setSelected(false);
				fourA_grade.setSelected(false);
				fiveA_grade.setSelected(false);
				break;
			case 2:
				this.gradeStr = getResources().getString(R.string.two_grade);
				this.grade = 2;
				grade_no_limit.setSelected(false);
				oneA_grade.setSelected(false);
				twoA_grade.setSelected(true);
				threeA_grade.setSelected(false);
				fourA_grade.setSelected(false);
				fiveA_grade.setSelected(false);
				break;
			case 3:
				this.gradeStr = getResources().getString(R.string.three_grade);
				this.grade = 3;
				grade_no_limit.setSelected(false);
				oneA_grade.setSelected(false);
				twoA_grade.setSelected(false);
				threeA_grade.setSelected(true);
				fourA_grade.setSelected(false);
				fiveA_grade.setSelected(false);
				break;
			case 4:
				this.gradeStr = getResources().getString(R.string.four_grade);
				this.grade = 4;
				grade_no_limit.setSelected(false);
				oneA_grade.setSelected(false);
				twoA_grade.setSelected(false);
				threeA_grade.setSelected(false);
				fourA_grade.setSelected(true);
				fiveA_grade.setSelected(false);
				break;
			case 5:
				this.gradeStr = getResources().getString(R.string.five_grade);
				this.grade = 5;
				grade_no_limit.setSelected(false);
				oneA_grade.setSelected(false);
				twoA_grade.setSelected(false);
				threeA_grade.setSelected(false);
				fourA_grade.setSelected(false);
				fiveA_grade.setSelected(true);
				break;
			default:
				break;
			}

			// 初始化出发地点
			startLocationShow.setText(startLoationsNameArray[0]);
			// 初始化旅游类型
			journeyTypeShow.setText(journeyTypeNameArray[0]);
			// The journey controls only show defaults here; startLocationId and journeyTypeId stay
			// -1, so confirming on the journey tab without picks yields the "no condition" code.
			startLocationSelectedArray[0] = true;
			journeyTypeSelectedArray[0] = true;

			// 初始化天数
			day_no_limit.setSelected(true);
			one_three_days.setSelected(false);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(false);

			// 初始化金额条件
			money_no_limit.setSelected(true);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(false);

		}
	}

	/**
	 * The clicked id is stored first, because dialogs opened here call back later into
	 * take_results, which reads it.
	 */
	@Override
	public void onClick(View view) {
		viewClickFlag = view.getId();

		switch (viewClickFlag) {

		// The tab writes the static mode at once. setActivityResult builds the condition for
		// whichever tab shows at confirm, and the next opening starts on that tab even after
		// cancel.
		case R.id.advanced_search_journey:
			SearchActivity.ADVANCED_SERACH_FOR_JOURNEY = true;
			advancedSearchJourneySeetingLot.setVisibility(View.VISIBLE);
			advancedSearchLocationSeetingLot.setVisibility(View.GONE);
			advancedSearchJourneySeetingBtn.setSelected(true);
			advancedSearchLocationSeetingBtn.setSelected(false);

			break;
		case R.id.advanced_search_location:
			SearchActivity.ADVANCED_SERACH_FOR_JOURNEY = false;
			advancedSearchJourneySeetingLot.setVisibility(View.GONE);
			advancedSearchLocationSeetingLot.setVisibility(View.VISIBLE);
			advancedSearchJourneySeetingBtn.setSelected(false);
			advancedSearchLocationSeetingBtn.setSelected(true);
			break;

		// strArray must be set before showListAlertDialog, because the new adapter reads it.
		case R.id.start_location_show:

			strArray = startLoationsNameArray;
			showListAlertDialog(startLocationSelectedArray, getResources()
					.getString(R.string.select_start_location));
			break;

		case R.id.journey_type_show:

			strArray = journeyTypeNameArray;
			showListAlertDialog(journeyTypeSelectedArray, getResources()
					.getString(R.string.select_journey_type));
			break;

		// Each day option sets its label, its range and the static flag together;
		// initBaseConditions switches on that flag the next time the screen opens.
		case R.id.journey_day_on_limit:
			this.daysConditionStr = null;
			this.minDayNum = -1;
			this.maxDayNum = -1;
			SearchActivity.JOURNEY_DAYS_FLAG = -1;
			day_no_limit.setSelected(true);
			one_three_days.setSelected(false);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(false);
			break;
		case R.id.journey_one_three_days:
			SearchActivity.JOURNEY_DAYS_FLAG = 1;
			this.daysConditionStr = getResources().getString(
					R.string.one_three_days);
			this.minDayNum = 1;
			this.maxDayNum = 3;
			day_no_limit.setSelected(false);
			one_three_days.setSelected(true);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(false);

			break;
		case R.id.journey_three_five_days:
			SearchActivity.JOURNEY_DAYS_FLAG = 3;
			this.daysConditionStr = getResources().getString(
					R.string.three_five_days);
			this.minDayNum = 3;
			this.maxDayNum = 5;
			day_no_limit.setSelected(false);
			one_three_days.setSelected(false);
			three_five_days.setSelected(true);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(false);

			break;
		case R.id.journey_five_seven_days:
			SearchActivity.JOURNEY_DAYS_FLAG = 5;
			this.daysConditionStr = getResources().getString(
					R.string.five_seven_days);
			this.minDayNum = 5;
			this.maxDayNum = 7;
			day_no_limit.setSelected(false);
			one_three_days.setSelected(false);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(true);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(false);
			break;
		case R.id.journey_seven_nine_days:
			SearchActivity.JOURNEY_DAYS_FLAG = 7;
			this.daysConditionStr = getResources().getString(
					R.string.seven_nine_days);
			this.minDayNum = 7;
			this.maxDayNum = 9;
			day_no_limit.setSelected(false);
			one_three_days.setSelected(false);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(true);
			more_nine_days.setSelected(false);
			break;
		// The nine-plus option leaves maxDayNum at -1, so only a lower bound is sent.
		case R.id.journey_more_nine_days:
			SearchActivity.JOURNEY_DAYS_FLAG = 9;
			this.daysConditionStr = getResources().getString(
					R.string.more_nine_days);
			this.minDayNum = 9;
			this.maxDayNum = -1;
			day_no_limit.setSelected(false);
			one_three_days.setSelected(false);
			three_five_days.setSelected(false);
			five_seven_days.setSelected(false);
			seven_nine_days.setSelected(false);
			more_nine_days.setSelected(true);
			break;
		// Each price option sets its label, bounds and static code together, like the day options.
		case R.id.journey_money_on_limit:
			SearchActivity.JOURNEY_MONEY_FLAG = -1;
			this.moneyConditionStr = null;
			this.minPrice = -1d;
			this.maxPrice = -1d;
			money_no_limit.setSelected(true);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(false);
			break;
		// Under 300 leaves minPrice at -1, so only an upper bound of 300 is sent.
		case R.id.money_under_three_hundreds:
			SearchActivity.JOURNEY_MONEY_FLAG = 2;
			this.moneyConditionStr = getResources().getString(
					R.string.under_three_hundreds);
			this.minPrice = -1d;
			this.maxPrice = 300d;
			money_no_limit.setSelected(false);
			under_three_hundreds.setSelected(true);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(false);
			break;
		case R.id.money_three_eight_hundreds:
			SearchActivity.JOURNEY_MONEY_FLAG = 3;
			this.moneyConditionStr = getResources().getString(
					R.string.three_eight_hundreds);
			this.minPrice = 300d;
			this.maxPrice = 800d;
			money_no_limit.setSelected(false);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(true);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(false);

			break;
		case R.id.money_eitht_fifteen_hundreds:
			SearchActivity.JOURNEY_MONEY_FLAG = 8;
			this.moneyConditionStr = getResources().getString(
					R.string.eitht_fifteen_hundreds);
			this.minPrice = 800d;
			this.maxPrice = 1500d;
			money_no_limit.setSelected(false);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(true);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(false);
			break;
		case R.id.money_fifteen_twenty_hundreds:
			SearchActivity.JOURNEY_MONEY_FLAG = 15;
			this.moneyConditionStr = getResources().getString(
					R.string.fifteen_twenty_hundreds);
			this.minPrice = 1500d;
			this.maxPrice = 2000d;
			money_no_limit.setSelected(false);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(true);
			more_twenty_hundreds.setSelected(false);
			break;
		// 2000 and up leaves maxPrice at -1, so only a lower bound is sent.
		case R.id.money_more_twenty_hundreds:
			SearchActivity.JOURNEY_MONEY_FLAG = 20;
			this.moneyConditionStr = getResources().getString(
					R.string.more_twenty_hundreds);
			this.minPrice = 2000d;
			this.maxPrice = -1d;
			money_no_limit.setSelected(false);
			under_three_hundreds.setSelected(false);
			three_eight_hundreds.setSelected(false);
			eight_fifteen_hundreds.setSelected(false);
			fifteen_twenty_hundreds.setSelected(false);
			more_twenty_hundreds.setSelected(true);

			break;
		case R.id.start_day_show:
			showDatePickerDialog();
			break;
		case R.id.advanced_serach_region_show:
			strArray = regionNameArray;
			showListAlertDialog(regionSelectedArray, getResources().getString(
					R.string.select_region));
			break;
		// Grade clicks change only this screen's fields; GRADE_FLAG is written in
		// setActivityResult, and only when a scenery search is confirmed with some condition set.
		case R.id.grade_no_limit:
			this.gradeStr = null;
			this.grade = -1;
			grade_no_limit.setSelected(true);
			oneA_grade.setSelected(false);
			twoA_grade.setSelected(false);
			threeA_grade.setSelected(false);
			fourA_grade.setSelected(false);
			fiveA_grade.setSelected(false);
			break;
		case R.id.grade_one_grade:
			this.gradeStr = getResources().getString(R.string.one_grade);
			this.grade = 1;
			grade_no_limit.setSelected(false);
			oneA_grade.setSelected(true);
			twoA_grade.setSelected(false);
			threeA_grade.setSelected(false);
			fourA_grade.setSelected(false);
			fiveA_grade.setSelected(false);
			break;
		case R.id.grade_two_grade:
			this.gradeStr = getResources().getString(R.string.two_grade);
			this.grade = 2;
			grade_no_limit.setSelected(false);
			oneA_grade.setSelected(false);
			twoA_grade.setSelected(true);
			threeA_grade.setSelected(false);
			fourA_grade.setSelected(false);
			fiveA_grade.setSelected(false);
			break;
		case R.id.grade_three_grade:
			this.gradeStr = getResources().getString(R.string.three_grade);
			this.grade = 3;
			grade_no_limit.setSelected(false);
			oneA_grade.setSelected(false);
			twoA_grade.setSelected(false);
			threeA_grade.setSelected(true);
			fourA_grade.setSelected(false);
			fiveA_grade.setSelected(false);
			break;
		case R.id.grade_four_grade:
			this.gradeStr = getResources().getString(R.string.four_grade);
			this.grade = 4;
			grade_no_limit.setSelected(false);
			oneA_grade.setSelected(false);
			twoA_grade.setSelected(false);
			threeA_grade.setSelected(false);
			fourA_grade.setSelected(true);
			fiveA_grade.setSelected(false);
			break;
		case R.id.grade_five_grade:
			this.gradeStr = getResources().getString(R.string.five_grade);
			this.grade = 5;
			grade_no_limit.setSelected(false);
			oneA_grade.setSelected(false);
			twoA_grade.setSelected(false);
			threeA_grade.setSelected(false);
			fourA_grade.setSelected(false);
			fiveA_grade.setSelected(true);
			break;

		// viewClickFlag has just been set to this button's id, and setActivityResult branches on
		// it.
		case R.id.advanced_search_seeting_conform:
			advancedSearchSeetingConformBtn.setSelected(true);
			advancedSearchSeetingCancelBtn.setSelected(false);
			this.setActivityResult();
			break;
		case R.id.advanced_search_seeting_cancel:
			advancedSearchSeetingConformBtn.setSelected(false);
			advancedSearchSeetingCancelBtn.setSelected(true);
			this.setActivityResult();

			break;
		default:
			break;
		}

	}

	/**
	 * Inflates a separate layout, takes its ListView as the dialog body and keeps the shown dialog
	 * in listAlertDialog so take_results can close it. The negative button only dismisses the
	 * dialog and leaves the current pick unchanged.
	 */
	private void showListAlertDialog(boolean[] selectedArray, String strTitle) {

		list = (ListView) LayoutInflater.from(this).inflate(
				R.layout.alertdoalog_listview, null).findViewById(
				R.id.alertdoalog_listView);
		mListAdapter adapter = new mListAdapter(this, selectedArray, strArray);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pick is routed by viewClickFlag, which still holds the id of the view that
				// opened this dialog.
				take_results(position);
			}
		});

		AlertDialog.Builder builder_startLocation = new AlertDialog.Builder(
				this);
		builder_startLocation.setTitle(strTitle);
		builder_startLocation.setView(list);
		builder_startLocation.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder_startLocation.create();
		listAlertDialog = builder_startLocation.show();
	}

	/**
	 * Applies a list pick to the list named by viewClickFlag: it stores the id and label and
	 * writes the index to the matching static flag. It then makes the chosen row the only true
	 * entry, so position 2 in a four-row list gives {false, false, true, false}.
	 */
	private void take_results(int position) {

		boolean[] selectedArray = null;

		switch (viewClickFlag) {
		case R.id.start_location_show:
			this.startLocationId = startLocationsIdArray[position];
			this.startLocationShow.setText(startLoationsNameArray[position]);
			SearchActivity.START_LOCATION_ID_FLAG = position;
			selectedArray = startLocationSelectedArray;
			break;
		case R.id.journey_type_show:
			this.journeyTypeId = journeyTypeIdArray[position];
			this.journeyTypeShow.setText(journeyTypeNameArray[position]);
			SearchActivity.JOURNEY_TYPE_FLAG = position;
			selectedArray = journeyTypeSelectedArray;
			break;
		case R.id.advanced_serach_region_show:
			SearchActivity.REGION_ID_FLAG = position;
			this.regionId = regionIdArray[position];
			this.region_show.setText(regionNameArray[position]);
			selectedArray = regionSelectedArray;

			break;
		default:
			break;
		}
		if (selectedArray != null) {
			for (int i = 0; i < selectedArray.length; i++) {

				if (i == position) {
					selectedArray[position] = true;
				} else {
					selectedArray[i] = false;
				}

			}
		}
		// A new adapter is set over the updated flags before the dialog is dismissed.
		mListAdapter adapter = new mListAdapter(this, selectedArray, strArray);
		list.setAdapter(adapter);
		listAlertDialog.dismiss();
	}

	/**
	 * Opens the date picker at the calendar's current date. On a pick it updates the calendar, the
	 * trave fields, the formatted text and the static start date, so the next opening restores it.
	 */
	private void showDatePickerDialog() {
		new DatePickerDialog(AdvancedSearchSeetingActivity.this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// monthOfYear from the picker is 0-based, the same as Calendar.MONTH, so
						// it is stored without change.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						traveYear = year;
						traveMonth = monthOfYear;
						traveDay = dayOfMonth;
						SimpleDateFormat sdfymd = new SimpleDateFormat(
								getResources().getString(
										R.string.item_details_dateformat));
						startDateStr = sdfymd.format(calendar.getTime());
						SearchActivity.JOURNEY_START_DATE = calendar.getTime();
						start_day_show.setText(startDateStr);

					}
				}, calendar.get(Calendar.YEAR), calendar
						.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH)).show();

	}

	/**
	 * Builds the activity result according to viewClickFlag and then finishes in every case.
	 */
	private void setActivityResult() {
		Bundle bundle;
		Intent intent = null;
		switch (viewClickFlag) {
		case R.id.advanced_search_seeting_conform:
			intent = new Intent();
			bundle = new Bundle();
			SearchCondition searchCondition = new SearchCondition();

			// The summary starts with a space and the mode label, and every later part is added
			// after one more space; for example " journey placeName typeName".
			String searchConditionChildStr = " ";
			// 110 表示未设置任何条件，111 表示已设置高级搜索条件
			int isAdvancedSerach;
			if (SearchActivity.ADVANCED_SERACH_FOR_JOURNEY) {
				searchConditionChildStr = searchConditionChildStr
						+ getResources().getString(R.string.journey);
				// Every journey field still at -1 means nothing was chosen, so only code 110 is
				// returned.
				if (startLocationId == -1 && journeyTypeId == -1
						&& minDayNum == -1 && maxDayNum == -1
						&& minPrice == -1d && maxPrice == -1d
						&& traveYear == -1) {
					isAdvancedSerach = 110;

				} else {
					ProductParam productParam = new ProductParam();

					if (startLocationId != -1) {
						productParam.setDepartureRegionId((long) startLocationId);

						// Finds the display name for the chosen id; the first match is used.
						for (int j = 0; j < startLocationsIdArray.length; j++) {
							if (startLocationId == startLocationsIdArray[j]) {
								searchConditionChildStr = searchConditionChildStr
										+ " "
										+ startLoationsNameArray[j];
								break;
							}
						}
					}

					if (journeyTypeId != -1) {

						productParam.setCategoryId(journeyTypeId);
						for (int j = 0; j < journeyTypeIdArray.length; j++) {
							if (journeyTypeId == journeyTypeIdArray[j]) {
								searchConditionChildStr = searchConditionChildStr
										+ " "
										+ journeyTypeNameArray[j];
								break;
							}
						}
					}

					if (minDayNum != -1) {
						productParam.setMinDayNum(minDayNum);

					}
					if (maxDayNum != -1) {
						productParam.setMaxDayNum(maxDayNum);

					}
					if (minPrice != -1d) {
						productParam.setMinPrice(minPrice);
					}
					if (maxPrice != -1d) {
						productParam.setMaxPrice(maxPrice);

					}
					if (traveYear != -1) {
						// Starts from the current time. The day is set to 1 before the year and
						// month change so that a day such as the 31st cannot roll the date into
						// the next month; the real day is set last, and the time of day is kept
						// from now.
						Date startTravelDate = new Date();
						startTravelDate.setDate(1);
						startTravelDate.setYear(traveYear - 1900);
						startTravelDate.setMonth(traveMonth);
						startTravelDate.setDate(traveDay);
						productParam.setTravelDate(startTravelDate);

					}

					if (this.daysConditionStr != null) {
						searchConditionChildStr = searchConditionChildStr + " "
								+ this.daysConditionStr;
					}
					if (this.moneyConditionStr != null) {
						searchConditionChildStr = searchConditionChildStr + " "
								+ this.moneyConditionStr;
					}
					if (this.traveYear != -1) {
						searchConditionChildStr = searchConditionChildStr + " "
								+ this.startDateStr;
					}

					if (searchCondition != null) {
						searchCondition = new SearchCondition();
					}
					searchCondition.setProductParam(productParam);

					isAdvancedSerach = 111;
				}
			} else {
				searchConditionChildStr = searchConditionChildStr
						+ getResources().getString(
								R.string.conform_advanced_search_region);
				// Neither a region nor a grade means code 110 and no condition.
				if (regionId == -1 && grade == -1) {
					isAdvancedSerach = 110;
				} else {
					SceneryRegionParam sceneryRegionParam = new SceneryRegionParam();
					if (regionId != -1) {
						sceneryRegionParam.setRegionId(regionId);
						for (int j = 0; j < regionIdArray.length; j++) {
							if (regionId == regionIdArray[j]) {
								searchConditionChildStr = searchConditionChildStr
										+ " "
										+ regionNameArray[j];
								break;
							}
						}
					}
					if (grade != -1) {
						sceneryRegionParam.setGrade(grade);
					}
					// The grade is saved for the next opening only on this path.
					SearchActivity.GRADE_FLAG = grade;

					if (this.gradeStr != null) {
						searchConditionChildStr = searchConditionChildStr + " "
								+ this.gradeStr;
					}

					if (searchCondition != null) {
						searchCondition = new SearchCondition();
					}
					searchCondition.setSceneryRegionParam(sceneryRegionParam);
					isAdvancedSerach = 111;
				}

			}
			// The condition and summary go into the extras only for code 111; with 110 the result
			// is still RESULT_OK and carries only the code.
			bundle.putInt("isAdvancedSerach", isAdvancedSerach);
			if (isAdvancedSerach == 111) {
				bundle.putSerializable("searchCondition", searchCondition);
				bundle.putString("searchConditionChildStr",
						searchConditionChildStr);
			}
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			break;
		// Cancel returns no data, but static picks already written by clicks, dialogs and the date
		// picker stay as they are.
		case R.id.advanced_search_seeting_cancel:
			setResult(Activity.RESULT_CANCELED);
			break;

		default:
			break;

		}

		// Runs for confirm, cancel and any other id.
		finish();
	}

	/**
	 * Adapter that shows each name with a checked or unchecked icon. It holds the activity's
	 * arrays by reference, so flag changes made in take_results are what it draws. The row count
	 * comes from the names array, so the flag array must be at least as long.
	 */
	class mListAdapter extends BaseAdapter {
		boolean[] selectedArray;
		String[] array;
		Context context;

		mListAdapter(Context context, boolean[] selectedArray, String[] array) {
			this.context = context;
			this.array = array;
			this.selectedArray = selectedArray;
		}

		@Override
		public int getCount() {
			return this.array.length;
		}

		@Override
		public Object getItem(int position) {
			return this.array[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;

			// Reuses convertView when one is given; text and icon are set on every call, so a
			// reused row never keeps its old state.
			if (view == null) {
				view = LayoutInflater.from(this.context).inflate(
						R.layout.row_madapter_list_singal_check_item, null);
			}
			TextView simpleItemText = (TextView) view
					.findViewById(R.id.simple_item_text);
			ImageView simpleItemSelect = (ImageView) view
					.findViewById(R.id.simple_item_select);
			simpleItemText.setText(this.array[position]);
			if (selectedArray[position]) {

				simpleItemSelect.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.round_checker_checked));
			} else {
				simpleItemSelect.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.round_checker_no_check));
			}
			return view;
		}

	}

	/**
	 * Pauses the MobclickAgent analytics session for this screen, paired with the call in
	 * onResume.
	 */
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
