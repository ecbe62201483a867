/*
 * Shows a grid of browse choices loaded from bundled JSON assets and turns a tap or a typed
 * keyword into a search request. The activity-wide type field selects region or grade mode.
 * onTabClicked sets that field, restyles the two tab buttons and asks the adapter to reload. The
 * adapter's reset and getView both read type, to choose the asset file and to decide how each cell
 * is drawn. Taps and keyword searches each build a flat condition string and pass it, with the
 * service address and a label, to SearchSceneryRegionTask.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.R;
import gira.android.asynctask.SearchSceneryRegionTask;
import gira.android.util.JSONUtil;
import gira.android.util.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSceneryRegionActivity extends TrackedActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * View lookups are cached in each grid cell's tag, so recycled cells skip findViewById.
	 */
	static class AdapterHolder {
		ImageView ivItem;
		RelativeLayout rlMask;
		TextView tvItemName;
	}
	
	private class ItemAdapter extends BaseAdapter {
		
		/**
		 * Parsed asset entries, each read as a map with image, name and regionId or grade keys;
		 * this stays null until reset loads something, and getCount treats null as zero rows.
		 */
		private List<?> items = null;

		@Override
		public int getCount() {
	        return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
	        return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				view = getLayoutInflater().inflate(R.layout.search_product_grid_item, null);
				AdapterHolder adapterHolder = new AdapterHolder();
				adapterHolder.ivItem = (ImageView)view.findViewById(R.id.ivItem);
				adapterHolder.rlMask = (RelativeLayout)view.findViewById(R.id.rlMaskBottom);
				adapterHolder.tvItemName = (TextView)view.findViewById(R.id.tvItemName);
				view.setTag(adapterHolder);
			}
			@SuppressWarnings("unchecked")
			Map<String, ?> data = (Map<String, ?>) getItem(position);
			AdapterHolder holder = (AdapterHolder)view.getTag();
			// The cell style follows the current type at draw time: grade cells show only the
			// picture and hide the caption mask, while region cells also show the name over it.
			// The image key holds a drawable resource name looked up in this package, and
			// getIdentifier gives 0 for a name it cannot find.
			switch(type){
			case TYPE_GRADE:
				int identity = getResources().getIdentifier(data.get("image").toString(), "drawable",  getPackageName()); 
				holder.ivItem.setImageResource(identity);
				holder.rlMask.setVisibility(View.GONE);
				break;
			case TYPE_REGION:
				identity = getResources().getIdentifier(data.get("image").toString(), "drawable",  getPackageName());
				holder.ivItem.setImageResource(identity);
				holder.tvItemName.setText(data.get("name").toString());;
				holder.rlMask.setVisibility(View.VISIBLE);
				break;
			}
			return view;
		}
		
		/**
		 * Replaces the items with the asset for the current type and redraws the grid. If the file
		 * reads as empty, the previous items stay. A read or parse failure is only logged, and the
		 * stream is closed whenever it was opened.
		 */
		public void reset(){
			InputStream is = null;
			try{
				switch(type){
				case TYPE_GRADE:
					is = getAssets().open("grade.json");
					break;
				case TYPE_REGION:
					is = getAssets().open("realregion.json");
					break;
				}
				if(is != null){
					String jsonString = TextUtils.StringFromStream(is);
					if(!android.text.TextUtils.isEmpty(jsonString)){
						items = JSONUtil.toArrayList(jsonString);
						notifyDataSetChanged();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
		
	}
	
	private static final int TYPE_REGION = 1;
	private static final int TYPE_GRADE = 4;
	
	private int type = TYPE_REGION;
	private Button btnGrade;
	private Button btnRegion;
	private GridView gvItems;
	private EditText etKeyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_sceneryregion);
		btnRegion = (Button) findViewById(R.id.btnRegion);
		btnGrade = (Button) findViewById(R.id.btnGrade);
		gvItems = (GridView) findViewById(R.id.gvItems);
		// The adapter must be attached before onTabClicked runs, because that method casts the
		// grid's adapter and calls reset on it; the two button fields must also be set first.
		gvItems.setAdapter(new ItemAdapter());
		gvItems.setOnItemClickListener(this);
		etKeyword = (EditText) findViewById(R.id.etSearchInput);
		onTabClicked(btnRegion);
	}
	
	/**
	 * Returns to MainActivity; with CLEAR_TOP, an existing instance in the task is brought forward
	 * and the activities above it are closed.
	 */
	public void onHome(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//最上层的Activity
		startActivity(intent);
	}
	
	/**
	 * Sends a free-text search only when the field is not empty. The typed text goes as the last
	 * task argument with region and grade null, the reverse of onItemClick, and it asks for up to
	 * 100 results.
	 */
	public void onSearch(View v){
		String str = etKeyword.getText().toString();
		if (!android.text.TextUtils.isEmpty(str)){
			SearchSceneryRegionTask task = new SearchSceneryRegionTask(this);
			HashMap<String, String> hashMap = new HashMap<String, String>(2);
			hashMap.put("userId", "12");
			// escape backslashes and quotes so the keyword stays inside its quoted value
			String escaped = str.replace("\\", "\\\\").replace("\"", "\\\"");
			hashMap.put("flatSearchConditionString", "{keyword:\"" + escaped + "\",regionId:8,index:0,size:100}");
			task.execute("http://www.gira-search.example/GiraWebServ/WS/rest/search/searchSceneryRegionByFlatConditionJson", hashMap, null, null, str);
		}
	}

	/**
	 * Analytics session tracking; the onPause and onResume calls stay in pairs.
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

	/**
	 * Both tabs are first reset to white with black text, and then the clicked one gets the
	 * highlight colours, so only one tab looks selected. Region mode uses three columns and grade
	 * mode two. An unknown view id leaves type unchanged but still reloads the grid.
	 */
	public void onTabClicked(View view) {
		btnRegion.setBackgroundColor(0xFFFFFFFF);
		btnRegion.setTextColor(0xFF000000);
		btnGrade.setBackgroundColor(0xFFFFFFFF);
		btnGrade.setTextColor(0xFF000000);
		switch (view.getId()) {
		case R.id.btnRegion:
			btnRegion.setBackgroundColor(0xFFF09F1F);
			btnRegion.setTextColor(0xFFFFFFFF);
			type = TYPE_REGION;
			gvItems.setNumColumns(3);
			break;
		case R.id.btnGrade:
			btnGrade.setBackgroundColor(0xFFF09F1F);
			btnGrade.setTextColor(0xFFFFFFFF);
			gvItems.setNumColumns(2);
			type = TYPE_GRADE;
			break;
		default:
			break;
		}
		ItemAdapter adapter = (ItemAdapter) gvItems.getAdapter();
		adapter.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SearchSceneryRegionTask task = new SearchSceneryRegionTask(this);
		ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
		@SuppressWarnings("unchecked")
		Map<String, ?> data = (Map<String, ?>) adapter.getItem(position);
		HashMap<String, String> hashMap = new HashMap<String, String>(2);
		hashMap.put("userId", "12");
		String region = null;
		String grade = null;
		switch (type) {
		case TYPE_REGION:
			hashMap.put("flatSearchConditionString", "{regionId:" + data.get("regionId").toString()+",index:0,size:500}");
			region = data.get("name").toString();
			break;
		case TYPE_GRADE:
			hashMap.put("flatSearchConditionString", "{grade:" + data.get("grade").toString()+",regionId:8,index:0,size:500}");
			grade = data.get("name").toString();
			break;
		}

		task.execute("http://www.gira-search.example/GiraWebServ/WS/rest/search/searchSceneryRegionByFlatConditionJson", hashMap, region, grade, null);
	}

}
