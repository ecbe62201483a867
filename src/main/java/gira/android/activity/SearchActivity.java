/*
 * Runs a keyword search against local data and, when the build allows it, a remote service at the
 * same time, keeping each source's results in its own adapter behind two tabs. onSearch, or the
 * reply from the advanced settings screen, leads to execSearch, which fills the shared
 * SearchCondition and starts one SearchTask per source. Each task reports to this activity and to
 * its adapter. onSearchFired and onSearchDone keep a running-task count that drives the progress
 * spinner and holds back paging. Scrolling to the end of the remote tab asks for the next page
 * with the same key, and tapping a row opens the journey or location, fetching it remotely first
 * when it is not stored locally.
 */
package gira.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.GetRemoteJourneyTask;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.asynctask.SearchTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.LocationFacade;
import gira.android.facade.MapFacade;
import gira.android.view.SearchResultAdapter;
import gira.domain.GiraObject;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.pojo.SearchCondition;
import gira.domain.pojo.SearchResult;

import java.util.ArrayList;
import java.util.Date;

/**
 * <p>
 * 显示本地/远程搜索结果Activity
 * </p>
 */
public class SearchActivity extends TrackedActivity implements
		AdapterView.OnItemClickListener, SearchTask.SearchTaskListener,
		View.OnClickListener {

	/**
	 * Tab containers, icons and titles are toggled together through setSelected, so the
	 * highlighted tab always matches searchFrom.
	 */
	private LinearLayout remoteSerachLayout;
	private LinearLayout localSerachLayout;

	private ImageView remoteSerachIv;
	private ImageView localSerachIv;

	private TextView remoteSerachTt;
	private TextView localSerachTt;

	/**
	 * 开始搜索日期变量
	 */
	public static Date JOURNEY_START_DATE;

	/**
	 * 是否开启高级搜索标识
	 */
	private int isAdvancedSerach;
	/**
	 * Values for isAdvancedSerach: onActivityResult reads one of them from the settings reply, and
	 * execSearch passes the current value to each SearchTask.
	 */
	public static final int NOT_ADVANCED_SERACH = 110;
	public static final int IS_ADVANCED_SERACH = 111;

	/**
	 * 高级搜索是否针对线路
	 */
	public static boolean ADVANCED_SERACH_FOR_JOURNEY = true;

	/**
	 * 线路 - 起点标识符
	 */
	public static int START_LOCATION_ID_FLAG = 0;

	/**
	 * 线路 - 类型标识符
	 */
	public static int JOURNEY_TYPE_FLAG = 0;

	/**
	 * 线路 - 天数标识符
	 */
	public static int JOURNEY_DAYS_FLAG = -1;

	/**
	 * 线路 - 费用范围标识符
	 */
	public static int JOURNEY_MONEY_FLAG = -1;

	/**
	 * 产品 - 地区标识符
	 */
	public static int REGION_ID_FLAG = 0;

	/**
	 * 等级标识
	 */
	public static int GRADE_FLAG = -1;

	/**
	 * 打开高级搜索设置的按钮
	 */
	private Button advancedSearchSeetingBtn;

	/**
	 * 请求高级对话框码
	 */
	private final int ACTION_TO_ADVANCEDSERACHSEETINGACTIVITY = 12306;

	private GirandroidApplication application;

	/**
	 * 搜索条件对象
	 */
	private SearchCondition searchCondition;

	/**
	 * 用户输入的搜索关键字
	 */
	private String key = null;

	/**
	 * 远程搜索从第几个结果开始
	 */
	private int index = 0;

	/**
	 * remote search返回多少result
	 */
	private int size = 20;

	/**
	 * keyword默认为空
	 */
	private final String defaultKey = "";

	/**
	 * 正在进行的搜索任务数
	 */
	private int searchThread;

	/**
	 * 标记从哪个tab搜索的 "1"为本地搜索"2"为远程搜索
	 */
	private int searchFrom;

	private ProgressDialog progressDialog = null;

	/**
	 * Both flags default to true, but onCreate overwrites them from boolean resources; when false,
	 * the tab strip or the advanced controls are hidden.
	 */
	private boolean supportRemoteSearch = true;

	private boolean supportAdvancedSearch = true;

	/**
	 * Label prefix with a trailing space; the text view shows it followed by either the no-limit
	 * string or the summary returned by the advanced settings screen.
	 */
	private String searchConditionStr;
	private TextView searchConditionShow;

	/**
	 * 搜索框
	 */
	private EditText etSearchInput;
	/**
	 * 搜索按钮
	 */
	private ImageView ivSearch;
	private ProgressBar pbSearching;
	private InputMethodManager imm;

	/**
	 * Remote results use adapter type 2 and local ones type 1, the same codes used by searchFrom
	 * and by the source argument given to SearchTask; the list shows whichever adapter the
	 * selected tab names.
	 */
	private SearchResultAdapter remoteAdapter;
	private SearchResultAdapter localAdapter;

	/**
	 * 搜索结果ListView
	 */
	private ListView lvSearchResults;

	/**
	 * Starts with the local tab selected and the local adapter attached; the scroll listener is
	 * attached here but only acts while searchFrom is 2.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		supportRemoteSearch = getResources().getBoolean(
				R.bool.customization_support_remote_search);
		supportAdvancedSearch = getResources().getBoolean(
				R.bool.customization_support_advanced_search);

		LinearLayout llTabs = (LinearLayout) findViewById(R.id.llTabs);
		searchCondition = new SearchCondition();
		isAdvancedSerach = NOT_ADVANCED_SERACH;

		searchConditionStr = getResources().getString(R.string.search_condition)+" ";
		searchConditionShow = (TextView) findViewById(R.id.search_condition_show);
		searchConditionShow.setText(searchConditionStr+getResources().getString(R.string.no_limit));

		lvSearchResults = (ListView) findViewById(R.id.lvSearchResults);
		// A cache colour hint of 0 stops the list drawing an opaque background behind rows while
		// scrolling, and the transparent selector removes the pressed highlight.
		lvSearchResults.setCacheColorHint(0);
		lvSearchResults.setSelector(android.R.color.transparent);

		etSearchInput = (EditText) findViewById(R.id.etSearchInput);
		ivSearch = (ImageView) findViewById(R.id.ivSearch);
		pbSearching = (ProgressBar) findViewById(R.id.pbSearching);

		application = (GirandroidApplication) getApplication();
		remoteAdapter = new SearchResultAdapter(this, 2,
				application);
		localAdapter = new SearchResultAdapter(this, 1, application);
		lvSearchResults.setAdapter(localAdapter);
		lvSearchResults.setOnItemClickListener(this);

		// 打开高级搜索对话框
		advancedSearchSeetingBtn = (Button) findViewById(R.id.btnSearchAdvanced);
		advancedSearchSeetingBtn.setOnClickListener(this);

		// 本地搜索和远程搜索的Layout
		localSerachLayout = (LinearLayout) findViewById(R.id.localSearchLayout);
		remoteSerachLayout = (LinearLayout) findViewById(R.id.remoteSearchLayout);

		// 本地搜索和远程搜索的图标
		remoteSerachIv = (ImageView) findViewById(R.id.remote_search_iv);
		localSerachIv = (ImageView) findViewById(R.id.local_search_iv);

		// 本地搜索和远程搜索的文字标题
		remoteSerachTt = (TextView) findViewById(R.id.remote_search_tt);
		localSerachTt = (TextView) findViewById(R.id.local_search_tt);

		remoteSerachLayout.setSelected(false);
		remoteSerachIv.setSelected(false);
		remoteSerachTt.setSelected(false);

		// 默认显示本地搜索的结果
		localSerachLayout.setSelected(true);
		localSerachIv.setSelected(true);
		localSerachTt.setSelected(true);

		// 设置本地和远程搜索按钮的点击事件监听器
		remoteSerachLayout.setOnClickListener(this);
		localSerachLayout.setOnClickListener(this);

		// 默认显示本地搜索的结果
		searchFrom = 1;

		if (!supportRemoteSearch) {
			llTabs.setVisibility(View.GONE);
		}

		if (!supportAdvancedSearch) {
			searchConditionShow.setVisibility(View.GONE);
			advancedSearchSeetingBtn.setVisibility(View.GONE);
		}
		lvSearchResults.setOnScrollListener(remoteScrollListner);
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MainActivity instead of
	 * stacking a new one.
	 */
	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * 点击搜索事件
	 * 
	 * @param view
	 *            搜索视图
	 */
	public void onSearch(View view) {
		// The keyboard is hidden first so the results are visible. A non-empty key clears both
		// adapters and starts page 0. An empty key only searches when advanced search is on and
		// remote search is supported: then only the remote adapter is cleared, the empty default
		// keyword is sent, and the remote tab is selected.
		imm.hideSoftInputFromWindow(etSearchInput.getWindowToken(), 0);

		key = etSearchInput.getText().toString();

		if (!TextUtils.isEmpty(key)) {

			localAdapter.reset();

			if (supportRemoteSearch) {
				remoteAdapter.reset();
			}
			execSearch(key, 0, size);
		} else if (isAdvancedSerach == IS_ADVANCED_SERACH
				&& supportRemoteSearch) {
			key = defaultKey;
			remoteAdapter.reset();
			execSearch(key, 0, size);
			// performClick goes through onClick to onRemoteSearch, because a search with an empty
			// keyword only produces remote results.
			remoteSerachLayout.performClick();
		}
	}

	private void execSearch(String key, int index, int size) {
		// Both tasks get this one SearchCondition instance, so its keyword, index and size are set
		// once here. After an advanced search this is the object from the settings screen, so its
		// filters carry into every later search.
		searchCondition.setKeyword(key);
		searchCondition.setIndex(index);
		searchCondition.setSize(size);

		// Local search runs only for a real keyword on the first page. Scroll paging calls this
		// method with a non-zero index, so later pages go to the remote task alone. The trailing
		// arguments pass the source code (1 local, 2 remote) and the advanced-search flag.
		if (!TextUtils.isEmpty(key) && key != defaultKey && index == 0) {

			// This activity is registered so the running-task count sees the task, and the adapter
			// is registered so it receives the results.
			SearchTask searchLocalTask = new SearchTask(this);
			searchLocalTask.addSearchTaskListener(this);
			searchLocalTask.addSearchTaskListener(localAdapter);
			searchLocalTask.execute(searchCondition, 1,
					isAdvancedSerach);
		}

		if (supportRemoteSearch) {
			SearchTask searchRemoteTask = new SearchTask(this);
			searchRemoteTask.addSearchTaskListener(this);
			searchRemoteTask.addSearchTaskListener(remoteAdapter);
			searchRemoteTask.execute(searchCondition, 2,
					isAdvancedSerach);
		}
	}

	// 方法：点击tab本地查询
	private void onLocalSearch() {
		remoteSerachLayout.setSelected(false);
		remoteSerachIv.setSelected(false);
		remoteSerachTt.setSelected(false);
		localSerachLayout.setSelected(true);
		localSerachIv.setSelected(true);
		localSerachTt.setSelected(true);
		searchFrom = 1;
		lvSearchResults.setAdapter(localAdapter);
	}

	// 方法：点击tab远程查询
	private void onRemoteSearch() {
		// Does nothing when remote search is disabled, so the local tab stays selected.
		if (supportRemoteSearch) {
			remoteSerachLayout.setSelected(true);
			remoteSerachIv.setSelected(true);
			remoteSerachTt.setSelected(true);
			localSerachLayout.setSelected(false);
			localSerachIv.setSelected(false);
			localSerachTt.setSelected(false);
			searchFrom = 2;
			lvSearchResults.setAdapter(remoteAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// searchFrom tells which adapter the list holds and so how to resolve the tapped row. On
		// the remote tab, a tap on the last row is ignored; only rows before it are read as
		// SearchResult.
		if (searchFrom == 2) {
			// remote

			if (position < ((Adapter) parent.getAdapter()).getCount() - 1) {
				SearchResult searchResult = (SearchResult) ((Adapter) parent.getAdapter())
						.getItem(position);

				if (searchResult.get_class().equals(Journey.class.getName())) {
					JourneyFacade journeyFacade = (JourneyFacade) ((GirandroidApplication) getApplicationContext())
							.getGirandroidFactory("JOURNEY_FACTORY").getFacade();

					// A journey not yet stored locally is fetched by GetRemoteJourneyTask using
					// the result id; a stored one opens JourneyActivity directly, with the id
					// under _id.
					if (journeyFacade.getJourney(searchResult.getId()) == null) {
						new GetRemoteJourneyTask(this)
								.execute(new Long[] { Long.valueOf(searchResult.getId()) });
					} else {
						Intent intent = new Intent(this, JourneyActivity.class);
						intent.putExtra("_id", searchResult.getId());
						startActivity(intent);
					}

				} else if (searchResult.get_class().equals(
						Location.class.getName())) {
					LocationFacade locationFacade = (LocationFacade) ((GirandroidApplication) getApplicationContext())
							.getGirandroidFactory("LOCATION_FACTORY").getFacade();

					Location location = locationFacade
							.getLocationById(searchResult.getId());
					// Locations follow the same pattern: a missing one is fetched remotely, and a
					// stored one is wrapped in a one-element list under the subjects extra.
					if (location == null) {
						new GetRemoteLocationTask(this)
								.execute(new Long[] { Long.valueOf(searchResult.getId()) });
					} else {
						Intent intent = new Intent(this, LocationActivity.class);

						ArrayList<GiraObject> arrayList = new ArrayList<GiraObject>();
						arrayList.add(location);
						intent.putExtra("subjects", arrayList);
						startActivity(intent);
					}

				}
			}

		} else {
			// local

			final SearchResult searchResult = (SearchResult) ((Adapter) parent.getAdapter())
					.getItem(position);

			if (searchResult.get_class().equals(Journey.class.getName())) {

				Intent intent = new Intent(this, JourneyActivity.class);
				intent.putExtra("_id", searchResult.getId());
				startActivity(intent);

			} else if (searchResult.get_class()
					.equals(Location.class.getName())) {

				Intent intent = new Intent(this, LocationActivity.class);

				// Local results already exist in the local store, so no remote fetch is needed;
				// the location is looked up through the map facade and then wrapped in the
				// one-element subjects list.
				MapFacade mapFacade = (MapFacade) ((GirandroidApplication) getApplicationContext())
						.getGirandroidFactory(" MAP_FACTORY").getFacade();

				Location location = mapFacade.findLocationById(searchResult
						.getId());

				ArrayList<GiraObject> arrayList = new ArrayList<GiraObject>();
				arrayList.add(location);
				intent.putExtra("subjects", arrayList);

				startActivity(intent);

			}

		}
	}

	/**
	 * Paging happens only when scrolling stops on the remote tab, a key has been searched and no
	 * task is running, so the next page is not requested again while it is still loading.
	 */
	private AbsListView.OnScrollListener remoteScrollListner = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (searchFrom == 2 && key != null && searchThread == 0) {
					int position = view.getCount() - 1;
					// Fires when the last visible row is one of the final two, that is lastVisible
					// >= count - 2. The next start index is the last position rounded up to a
					// multiple of size. With 21 rows, position is 20 and the index is 20; with 25
					// rows, position 24 gives ceil(1.2) * 20 = 40.
					if (view.getLastVisiblePosition() > position - 2) {
						// 滚动到底部时加载下一页，起始位置按size向上取整
						int pageIndex = (int) Math.ceil(position * 1.0 / size)
								* size;
						execSearch(key, pageIndex, size);
					}
				}

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

	};

	/**
	 * Each finished task lowers searchThread, and the spinner gives way to the search icon only
	 * when the count reaches zero. With a local and a remote task in flight, the first one to
	 * finish leaves the spinner showing. index changes only for pages that returned results, so an
	 * empty page leaves it at the last page that did.
	 */
	@Override
	public void onSearchDone(ArrayList<SearchResult> searchResults,
			String key, int index, int size) {

		// 有结果返回时记录当前位置
		if (searchResults != null && searchResults.size() > 0) {
			this.index = index;
		}

		searchThread--;
		if (searchThread == 0) {
			pbSearching.setVisibility(View.GONE);
			ivSearch.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Each started task raises searchThread; the scroll listener will not page while it is above
	 * zero.
	 */
	@Override
	public void onSearchFired(String key, int index, int size) {
		pbSearching.setVisibility(View.VISIBLE);
		ivSearch.setVisibility(View.GONE);

		searchThread++;
	}

	/**
	 * Handles the advanced-settings button and both tab containers, all registered in onCreate.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearchAdvanced:// 打开高级搜索对话框
			Intent intent = new Intent(this,
					AdvancedSearchSeetingActivity.class);
			startActivityForResult(intent,ACTION_TO_ADVANCEDSERACHSEETINGACTIVITY);
			break;
		case R.id.remoteSearchLayout:
			onRemoteSearch();
			break;
		case R.id.localSearchLayout:
			onLocalSearch();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a RESULT_OK reply is handled, so leaving the settings screen any other way keeps
		// the current mode, condition and label.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 相应活动码
			case ACTION_TO_ADVANCEDSERACHSEETINGACTIVITY:
				Bundle bundle = data.getExtras();

				// The flag defaults to NOT_ADVANCED_SERACH when the extra is absent. In advanced
				// mode the condition is replaced by the serialized one from the settings screen
				// and its summary is shown; otherwise the label goes back to the no-limit text.
				isAdvancedSerach = bundle.getInt("isAdvancedSerach",
						NOT_ADVANCED_SERACH);
				if (isAdvancedSerach == IS_ADVANCED_SERACH) {
					if (searchCondition != null) {
						searchCondition = null;
						searchCondition = new SearchCondition();
					}
				

					/**
					 * 需要构建searchCondition进行远程搜索
					 */
					searchCondition = (SearchCondition) bundle
							.getSerializable("searchCondition");
					String searchConditionChildStr =bundle.getString("searchConditionChildStr");
					searchConditionShow.setText(searchConditionStr+searchConditionChildStr);
				}else if (isAdvancedSerach == NOT_ADVANCED_SERACH) {
					searchConditionShow.setText(searchConditionStr+getResources().getString(R.string.no_limit));
				}

				break;
			default:

				break;
			}
		}

	}
	/**
	 * Reports pause and resume to the Umeng analytics agent, keeping its session in step with the
	 * activity lifecycle.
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
