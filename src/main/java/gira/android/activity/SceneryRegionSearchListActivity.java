/*
 * Shows a list of scenery-region search results passed in as a JSON string extra, and lets the
 * user narrow the search by region or grade. onCreate binds the views, then init reads the data,
 * region, grade and keyword extras, and resetUI fills the list and the filter labels. Tapping a
 * filter row opens OptionsActivity with names read from a JSON asset. onActivityResult maps the
 * chosen index back to a name, stores it in region or grade, and triggerSearch builds a condition
 * string and starts SearchSceneryRegionTask. Tapping a result opens LocationActivity from the
 * local facade, or starts GetRemoteLocationTask when the location isn't stored locally.
 */
package gira.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.asynctask.SearchSceneryRegionTask;
import gira.android.facade.LocationFacade;
import gira.android.util.JSONUtil;
import gira.android.util.SearchItemsUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneryRegionSearchListActivity extends TrackedActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = SceneryRegionSearchListActivity.class.getSimpleName();

	/**
	 * Tracks which filter list is open. onFilter sets it, and onActivityResult reads and then
	 * clears it, because the result intent carries only an index and not which list it came from.
	 */
	private static final int IN_FILTER_NULL = 0;
	private static final int IN_FILTER_REGION = 1;
	private static final int IN_FILTER_GRADE = 2;
	
	private int inFilter = IN_FILTER_NULL;

	/**
	 * Parsed result rows, each cast to a Map with keys such as id, name, iconUrl, fragment and
	 * grade. Stays null when the data extra is missing or empty, and the adapter and the count
	 * treat that as zero rows.
	 */
	private List<?> sceneryRegions;
	private TextView tvResultCount;
	private TextView tvRegion;
	private TextView tvGrade;
	
	private String keyword;
	private String region;
	private String grade;
	
	private ListView lvItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scenery_region_search_list);

		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		tvRegion = (TextView) findViewById(R.id.tvByRegion);
		tvGrade = (TextView) findViewById(R.id.tvByGrade);

		lvItems = (ListView) findViewById(R.id.lvItems);

		init();
	}
	
	private void init() {

		String stringObjectList = getIntent().getStringExtra("data");
		// An absent or empty extra skips the parser, so sceneryRegions stays null.
		if (!TextUtils.isEmpty(stringObjectList)) {
			sceneryRegions = JSONUtil.toArrayList(stringObjectList);
		}
		Log.d(TAG, "sceneryRegions " + sceneryRegions);

		lvItems.setOnItemClickListener(this);

		region = getIntent().getStringExtra("region");
		grade = getIntent().getStringExtra("grade");
		keyword = getIntent().getStringExtra("keyword");

		resetUI();
	}
	
	private void resetUI() {
		
		// A new adapter makes the list redraw from the current sceneryRegions.
		lvItems.setAdapter(new ItemAdapter());
		
		if(TextUtils.isEmpty(region)) {
			tvRegion.setText(R.string.search_by_region);
		} else {
			tvRegion.setText(region);
		}
		if(TextUtils.isEmpty(grade)) {
			tvGrade.setText(R.string.search_by_grade);
		} else {
			tvGrade.setText(grade);
		}
		// Header format arguments: for example, 7 rows and the keyword lake give "7" and "(lake)".
		// With no keyword, the second argument is an empty string.
		int sr = 0;
		if(sceneryRegions != null) {
			sr = sceneryRegions.size();
		}
		if(TextUtils.isEmpty(keyword)) {
			tvResultCount.setText(getString(R.string.search_result_count, sr + "", ""));
		} else {
			tvResultCount.setText(getString(R.string.search_result_count, sr + "", "("+keyword+")"));
		}
	}
	
	/**
	 * Serves sceneryRegions by position, and each item id is simply its position.
	 */
	private class ItemAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return sceneryRegions != null ? sceneryRegions.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return sceneryRegions != null ? sceneryRegions.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates and caches the child views only for a fresh row. A recycled row reuses the
			// holder stored in its tag.
			if(convertView == null) {

				convertView = getLayoutInflater().inflate(R.layout.scenery_region_search_list_item, null);
				
				AdapterViewHolder holder = new AdapterViewHolder();
				
				holder.ivThumbnail = (ImageView) convertView.findViewById(R.id.ivThumbnail);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvFragment = (TextView) convertView.findViewById(R.id.tvFragment);
				holder.ivGrade = (ImageView) convertView.findViewById(R.id.ivGrade);
				convertView.setTag(holder);
			}
			AdapterViewHolder holder = (AdapterViewHolder) convertView.getTag();
			
			// Cleared first so a recycled row doesn't keep the previous item's thumbnail while the
			// new URL loads, or when this item has no iconUrl.
			holder.ivThumbnail.setImageDrawable(null);

			Map<String, Object> map = (Map<String, Object>) getItem(position);
			String iconUrl = null;
			if(map.get("iconUrl") != null) {
				iconUrl = map.get("iconUrl").toString();
				UrlImageViewHelper.setUrlDrawable(holder.ivThumbnail, iconUrl);
			}
			
			holder.tvName.setText(map.get("name").toString());
			holder.tvFragment.setText(map.get("fragment") == null ? getString(R.string.app_name) : map.get("fragment").toString());

			// The grade value must be an Integer. Values 1 to 5 pick a badge drawable and 0 clears
			// it. Other values and a missing grade leave ivGrade as it was, which on a recycled
			// row is the previous item's badge.
			if(map.get("grade") != null) {
				
				int grade = ((Integer) map.get("grade")).intValue();
				switch (grade) {
				case 1:
					holder.ivGrade.setImageResource(R.drawable.grade_1);
					break;
				case 2:
					holder.ivGrade.setImageResource(R.drawable.grade_2);
					break;
				case 3:
					holder.ivGrade.setImageResource(R.drawable.grade_3);
					break;
				case 4:
					holder.ivGrade.setImageResource(R.drawable.grade_4);
					break;
				case 5:
					holder.ivGrade.setImageResource(R.drawable.grade_5);
					break;
				case 0:
					holder.ivGrade.setImageDrawable(null);
					break;
				}
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's child views so getView can skip findViewById on recycled rows.
	 */
	static class AdapterViewHolder {
		ImageView ivThumbnail;
		TextView tvName;
		TextView tvFragment;
		ImageView ivGrade;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The row's id is parsed as a long and looked up through the facade registered under
		// LOCATION_FACTORY. A null result sends the lookup to GetRemoteLocationTask.
		Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
		if (map != null) {
			
			long locationId = Long.parseLong(map.get("id").toString());
			
			LocationFacade locationFacade = (LocationFacade) ((GirandroidApplication)getApplicationContext()).getGirandroidFactory("LOCATION_FACTORY").getFacade();
			
			Location location = locationFacade.getLocationById(locationId);
			
			if(location == null) {
				
				GetRemoteLocationTask getRemoteLocationTask = new GetRemoteLocationTask(this);
				getRemoteLocationTask.execute(locationId);
				
			} else {
				Intent intent = new Intent(this, LocationActivity.class);
				// LocationActivity receives the location inside a one-element list under the
				// subjects extra.
				ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
				subjects.add(location);
				intent.putExtra("subjects", subjects);
				startActivity(intent);
			}
		}
	}

	/**
	 * Home pressed.
	 * 
	 * @param view the view
	 */
	public void onHome(View view) {
		
		Intent intent = new Intent(this, MainActivity.class);
    	// CLEAR_TOP returns to an existing MainActivity in the back stack and finishes the
    	// activities above it, instead of stacking a new copy.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
	}
	
	/**
	 * Uses the tapped row's id to pick the asset list and to read the label text now shown. It
	 * then builds options from every name in that list plus a trailing no-limit entry.
	 */
	public void onFilter(View view) {

		String[] options = null;
		String assetFile = null;
		String selectedText = null;
		String noLimitText = getString(R.string.no_limit);
		int selectedIndex = -1;
		switch (view.getId()) {
		
		case R.id.rlRegionFilter:
			inFilter = IN_FILTER_REGION;
			assetFile = "realregion.json";
			selectedText = ((TextView) findViewById(R.id.tvByRegion)).getText().toString();
			break;
		case R.id.rlGradeFilter:
			inFilter = IN_FILTER_GRADE;
			assetFile = "grade.json";
			selectedText = ((TextView) findViewById(R.id.tvByGrade)).getText().toString();
			break;
		}
			
		SearchItemsUtil siu = new SearchItemsUtil(this);
		List<?> itemList = siu.parseItems(assetFile);
		if(itemList != null) {
			options = new String[itemList.size() + 1];
			for (int i = 0; i < itemList.size(); i++) {
				Map<String, Object> map = (Map<String, Object>) itemList.get(i);
				options[i] = map.get("name").toString();
				// The label holds either a chosen name or the default prompt. When no name
				// matches, selectedIndex falls to the no-limit slot: with 5 regions and the prompt
				// showing, options has 6 entries and selectedIndex becomes 5.
				if(selectedText.equals(options[i])) {
					selectedIndex = i;
				}
			}
			options[itemList.size()] = noLimitText;
			if(selectedIndex == -1) {
				selectedIndex = itemList.size();
			}
		}
		if(options != null){
			Intent i = new Intent(this, OptionsActivity.class);
			i.putExtra("options", options);
			i.putExtra("selected", selectedIndex);
			// onActivityResult only acts on request code 1000.
			startActivityForResult(i, 1000);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if ((requestCode == 1000) && (resultCode == Activity.RESULT_OK) && (data != null)) {

			// An index equal to the list size is the no-limit entry. In that case selectedMap
			// stays null and the matching filter is cleared.
			int selected = data.getIntExtra("selected", -1);
			if(selected != -1) {

				String assetFile = null;
				// The asset is chosen again from inFilter and reparsed, so the returned index
				// lines up with the list built in onFilter.
				switch (inFilter) {
				case IN_FILTER_REGION:
					assetFile = "realregion.json";
					break;
				case IN_FILTER_GRADE:
					assetFile = "grade.json";
					break;
				}
				if(assetFile != null) {
					
					SearchItemsUtil siu = new SearchItemsUtil(this);
					List<?> itemList = siu.parseItems(assetFile);
					
					Map<String, Object> selectedMap = null;
					if(selected < itemList.size()) {			
						selectedMap = (Map<String, Object>) itemList.get(selected);
					}
					switch (inFilter) {
					case IN_FILTER_REGION:
						if(selectedMap == null) {
							region = null;
						} else {
							region = selectedMap.get("name").toString();
						}
						break;
					case IN_FILTER_GRADE:
						if(selectedMap == null) {
							grade = null;
						} else {
							grade = selectedMap.get("name").toString();
						}
						break;
					}
					
					triggerSearch();
				}
			}
		}
		// Reset even on cancel or an ignored result, so a later result isn't read against a stale
		// filter.
		inFilter = IN_FILTER_NULL;
	}
	
	/**
	 * Runs only when at least one of region, grade or keyword is non-empty; otherwise no request
	 * is made and the list stays as it is.
	 */
	private void triggerSearch() {
		
		if(!TextUtils.isEmpty(region) || !TextUtils.isEmpty(grade) || !TextUtils.isEmpty(keyword)) {

			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("userId", 12+"");

			SearchItemsUtil siu = new SearchItemsUtil(this);
			
			// Builds a brace-wrapped, comma-separated key:value string with no quoting. For
			// example, a region with regionId 3 plus the keyword lake gives
			// {regionId:3,keyword:lake,index:0,size:500}.
			StringBuffer flatSearchConditionString = new StringBuffer("{");
			
			if(!TextUtils.isEmpty(region)) {
				
				List<?> itemList = siu.parseItems("realregion.json");
				for (int i = 0; i < itemList.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) itemList.get(i);
					// Region and grade names are mapped back to the ids in their assets. A name
					// with no match adds nothing to the string.
					if(region.equals(map.get("name").toString())) {
						flatSearchConditionString.append("regionId:" + map.get("regionId").toString());
						flatSearchConditionString.append(",");
						break;
					}
				}
				
			}
			if(!TextUtils.isEmpty(grade)) {
				
				List<?> itemList = siu.parseItems("grade.json");
				for (int i = 0; i < itemList.size(); i++) {
					Map<String, Object> map = (Map<String, Object>) itemList.get(i);
					if(grade.equals(map.get("name").toString())) {
						// Without a region, a fixed regionId of 8 is sent ahead of the grade.
						if(TextUtils.isEmpty(region)) {
							flatSearchConditionString.append("regionId:" + 8 + ",");
							flatSearchConditionString.append("grade:" + map.get("grade").toString());
						} else {
							flatSearchConditionString.append("grade:" + map.get("grade").toString());
						}
						flatSearchConditionString.append(",");
						break;
					}
				}

			}
			if(!TextUtils.isEmpty(keyword)) {
				flatSearchConditionString.append("keyword:" + keyword);
				flatSearchConditionString.append(",");
			}
			// Paging is fixed to the first 500 results starting at index 0.
			flatSearchConditionString.append("index:" + 0 + ",");
			flatSearchConditionString.append("size:"+ 500);
			flatSearchConditionString.append("}");
			params.put("flatSearchConditionString", flatSearchConditionString.toString());
			
			// Besides the endpoint and params, the task also gets the current region, grade and
			// keyword.
			SearchSceneryRegionTask searchSceneryRegionTask = new SearchSceneryRegionTask(this);
			searchSceneryRegionTask.execute("http://www.travel-service.example/GiraWebServ/WS/rest/search/searchSceneryRegionByFlatConditionJson", params, 
					region, grade, keyword);
		}
	}

}
