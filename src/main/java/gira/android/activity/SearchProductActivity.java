/*
 * Lets the user find products by typing a keyword or by tapping a preset choice in one of three
 * tabs: region, price range or trip length. The selected tab is held in type. onTabClicked
 * restyles the buttons, sets the grid's column count and makes ItemAdapter reload its choices from
 * that tab's JSON file. Both paths build a flat condition string for the same search endpoint and
 * pass it to SearchProductTask, together with labels for the chosen choice.
 */
package gira.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import gira.android.asynctask.SearchProductTask;
import gira.android.util.SearchItemsUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchProductActivity extends TrackedActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tab codes stored in type; onItemClick, getView and reset each switch on them, so a new tab
	 * needs a case in all three.
	 */
	private static final int TYPE_REGION = 1;
	private static final int TYPE_PRICE = 2;
	private static final int TYPE_TIME = 3;
	private Button btnRegion;
	private Button btnPrice;
	private Button btnTime;
	private EditText etKeyword;
	private GridView gvItems;
	private int type = TYPE_REGION;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search_product);
		btnRegion = (Button) findViewById(R.id.btnRegion);
		btnPrice = (Button) findViewById(R.id.btnPrice);
		btnTime = (Button) findViewById(R.id.btnTime);
		gvItems = (GridView) findViewById(R.id.gvItems);
		gvItems.setAdapter(new ItemAdapter());
		gvItems.setOnItemClickListener(this);
		etKeyword = (EditText) findViewById(R.id.etSearchInput);

		// Must come after setAdapter, because onTabClicked casts the grid's adapter and reloads
		// it; this selects the region tab and loads its items.
		onTabClicked(btnRegion);
	}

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

		// Empty keywords are ignored, and the keyword search always asks for the first 100
		// results.
		String keyword = etKeyword.getText().toString();

		if (!TextUtils.isEmpty(keyword)) {
			SearchProductTask task = new SearchProductTask(this);
			String url = "http://www.tripservice.example/GiraWebServ/WS/rest/search/searchProductByFlatConditionJson";
			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("userId", "12");
			// 转义关键字中的反斜杠和引号，避免破坏查询条件
			String escapedKeyword = keyword.replace("\\", "\\\\").replace(
					"\"", "\\\"");
			// Backslashes are doubled before quotes are escaped; in the other order, the backslash
			// added before each quote would be doubled too. For example, the keyword a"b becomes
			// {keyword:"a\"b",index:0,size:100}.
			params.put("flatSearchConditionString", "{keyword:\"" + escapedKeyword
					+ "\",index:0,size:100}");

			// For a keyword search the three label arguments are null and the raw, unescaped
			// keyword goes last; onItemClick uses the opposite pattern.
			task.execute(url, params, null, null, null, keyword);
		}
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

	/**
	 * Every button is first reset to no background and black text, so only the tapped one ends up
	 * highlighted. type must be set before adapter.reset below, because reset picks the items file
	 * from it; the price tab uses two columns and the others three.
	 */
	public void onTabClicked(View view) {
		btnRegion.setBackgroundDrawable(null);
		btnRegion.setTextColor(Color.BLACK);
		btnPrice.setBackgroundDrawable(null);
		btnPrice.setTextColor(Color.BLACK);
		btnTime.setBackgroundDrawable(null);
		btnTime.setTextColor(Color.BLACK);
		switch (view.getId()) {
		case R.id.btnRegion:
			gvItems.setNumColumns(3);
			btnRegion.setBackgroundResource(R.drawable.label_search);
			btnRegion.setTextColor(Color.WHITE);
			type = TYPE_REGION;
			break;
		case R.id.btnPrice:
			gvItems.setNumColumns(2);
			btnPrice.setBackgroundResource(R.drawable.label_search);
			btnPrice.setTextColor(Color.WHITE);
			type = TYPE_PRICE;
			break;
		case R.id.btnTime:
			gvItems.setNumColumns(3);
			btnTime.setBackgroundResource(R.drawable.label_search);
			btnTime.setTextColor(Color.WHITE);
			type = TYPE_TIME;
			break;
		}
		ItemAdapter adapter = (ItemAdapter) gvItems.getAdapter();
		adapter.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped item's map supplies the condition values: categoryId for regions, and low and
		// high for price or day ranges, each with index 0 and size 100. Only the label for the
		// active tab is filled, from the item's name, and the keyword slot is null.
		SearchProductTask task = new SearchProductTask(this);
		String region = null;
		String price = null;
		String time = null;

		ItemAdapter adapter = (ItemAdapter) parent.getAdapter();
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) adapter
				.getItem(position);

		String url = "http://www.tripservice.example/GiraWebServ/WS/rest/search/searchProductByFlatConditionJson";
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("userId", "12");
		switch (type) {
		case TYPE_REGION:
			params.put("flatSearchConditionString", "{categoryId:"
					+ data.get("categoryId").toString()
					+ ",index:0,size:100}");
			region = data.get("name").toString();
			break;
		case TYPE_PRICE:
			params.put("flatSearchConditionString", "{minPrice:"
					+ data.get("low").toString() + ",maxPrice:"
					+ data.get("high") + ",index:0,size:100}");
			price = data.get("name").toString();
			break;
		case TYPE_TIME:
			params.put("flatSearchConditionString", "{minDayNum:"
					+ data.get("low").toString() + ",maxDayNum:"
					+ data.get("high") + ",index:0,size:100}");
			time = data.get("name").toString();
			break;
		}

		task.execute(url, params, region, price, time, null);

	}

	/**
	 * Holds the choices parsed for the current tab; before the first reset it reports zero items.
	 */
	private class ItemAdapter extends BaseAdapter {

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row view is inflated once, and its child views are cached in an AdapterHolder
			// set as the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.search_product_grid_item, null);
				AdapterHolder holder = new AdapterHolder();
				holder.ivItem = (ImageView) convertView
						.findViewById(R.id.ivItem);
				holder.rlMask = (RelativeLayout) convertView
						.findViewById(R.id.rlMaskBottom);
				holder.tvItemName = (TextView) convertView
						.findViewById(R.id.tvItemName);
				convertView.setTag(holder);
			}
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) getItem(position);
			AdapterHolder holder = (AdapterHolder) convertView.getTag();
			// Images are found by the drawable name in the item's image field. Only region rows
			// show a name, on the visible mask; price and time rows hide the mask.
			switch (type) {
			case TYPE_REGION:
				int regionResId = getResources().getIdentifier(
						data.get("image").toString(), "drawable",
						getPackageName());
				holder.ivItem.setImageResource(regionResId);
				holder.tvItemName.setText(data.get("name").toString());
				holder.rlMask.setVisibility(View.VISIBLE);
				break;
			case TYPE_PRICE:
			case TYPE_TIME:
				int priceResId = getResources().getIdentifier(
						data.get("image").toString(), "drawable",
						getPackageName());
				holder.ivItem.setImageResource(priceResId);
				holder.rlMask.setVisibility(View.GONE);
				break;
			}
			return convertView;
		}

		/**
		 * Maps the current type to its items file, parses it with SearchItemsUtil and tells the
		 * grid to redraw; an unknown type leaves the old items in place.
		 */
		public void reset() {
			String itemsFile = null;
			switch (type) {
			case TYPE_REGION:
				itemsFile = "region.json";
				break;
			case TYPE_PRICE:
				itemsFile = "price.json";
				break;
			case TYPE_TIME:
				itemsFile = "time.json";
				break;
			}

			if (itemsFile != null) {
				SearchItemsUtil util = new SearchItemsUtil(
						SearchProductActivity.this);
				items = util.parseItems(itemsFile);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * View cache stored as each row's tag by getView.
	 */
	static class AdapterHolder {
		ImageView ivItem;
		RelativeLayout rlMask;
		TextView tvItemName;
	}

}
