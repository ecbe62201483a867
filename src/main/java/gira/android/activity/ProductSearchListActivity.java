/*
 * Shows a list of products passed in as JSON through the launching Intent and lets the user narrow
 * it by region, price and travel time. onFilter opens OptionsActivity with the option names from a
 * bundled JSON file, onActivityResult maps the picked index back to an entry and stores its name,
 * and triggerSearch turns all stored names plus the keyword into a condition string for
 * SearchProductTask. The fields inFilter, category, price, time and keyword carry state between
 * these calls. Tapping a row fetches that product's details with GetProductTask.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.R;
import gira.android.asynctask.GetProductTask;
import gira.android.asynctask.SearchProductTask;
import gira.android.util.JSONUtil;
import gira.android.util.SearchItemsUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSearchListActivity extends TrackedActivity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = ProductSearchListActivity.class
			.getSimpleName();
	private ListView lvItems;
	private TextView tvResultCount;
	private TextView tvCategory;
	private TextView tvTime;
	private TextView tvPrice;

	/**
	 * Parsed list of product maps from the "data" extra; stays null when that extra is empty, so
	 * the adapter and result count both treat null as zero rows.
	 */
	private List<?> products;
	private static final int IN_FILTER_NULL = 0;
	private static final int IN_FILTER_REGION = 1;
	private static final int IN_FILTER_PRICE = 2;
	private static final int IN_FILTER_TIME = 3;
	/**
	 * Records which filter opened OptionsActivity so onActivityResult knows which JSON file and
	 * field the returned index belongs to; it is reset to IN_FILTER_NULL after every result.
	 */
	private int inFilter = IN_FILTER_NULL;
	/**
	 * Display names of the chosen options, not ids; triggerSearch looks them up again by name, and
	 * null means that filter is unset.
	 */
	private String category;
	private String price;
	private String time;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_search_list);
		lvItems = (ListView) findViewById(R.id.lvItems);
		tvResultCount = (TextView) findViewById(R.id.tvResultCount);
		// The region filter label lives in tvByRegion, which onFilter reads again by id to find
		// the current selection.
		tvCategory = (TextView) findViewById(R.id.tvByRegion);
		tvPrice = (TextView) findViewById(R.id.tvByPrice);
		tvTime = (TextView) findViewById(R.id.tvByTime);

		init();
	}

	private void init() {
		String json = getIntent().getStringExtra("data");
		if (!TextUtils.isEmpty(json)) {
			// Nothing is parsed when the extra is empty, so products stays null rather than
			// becoming an empty list.
			products = JSONUtil.toArrayList(json);
		}
		Log.d(TAG, "products " + products);
		lvItems.setOnItemClickListener(this);
		category = getIntent().getStringExtra("category");
		price = getIntent().getStringExtra("price");
		time = getIntent().getStringExtra("time");
		keyword = getIntent().getStringExtra("keyword");
		// The filter and keyword extras must be read before resetUI, which labels the filter
		// headers from them.
		resetUI();
	}

	private void resetUI() {
		// A fresh adapter is created each time, and its constructor parses region.json for
		// thumbnail fallbacks.
		lvItems.setAdapter(new ItemAdapter());
		if (TextUtils.isEmpty(category)) {
			tvCategory.setText(R.string.search_by_region);
		} else {
			tvCategory.setText(category);
		}
		if (TextUtils.isEmpty(price)) {
			tvPrice.setText(R.string.search_by_price);
		} else {
			tvPrice.setText(price);
		}
		if (TextUtils.isEmpty(time)) {
			tvTime.setText(R.string.search_by_time);
		} else {
			tvTime.setText(time);
		}
		int count = 0;
		if (products != null) {
			count = products.size();
		}
		// The format takes the count as text plus either an empty string or the keyword in
		// parentheses, e.g. 5 rows for "sea" pass "5" and "(sea)".
		if (TextUtils.isEmpty(keyword)) {
			tvResultCount.setText(getString(R.string.search_result_count, count
					+ "", ""));
		} else {
			tvResultCount.setText(getString(R.string.search_result_count, count
					+ "", "(" + keyword + ")"));
		}
	}

	public void onFilter(View view) {
		String[] texts = null;
		// Stays -1 if the clicked view matches no filter case.
		int selected = -1;
		String jsonFile = null;
		String text = null;
		String noLimitText = getString(R.string.no_limit);
		switch (view.getId()) {
		case R.id.rlRegionFilter:
			inFilter = IN_FILTER_REGION;
			jsonFile = "region.json";
			text = ((TextView) findViewById(R.id.tvByRegion)).getText()
					.toString();
			break;
		case R.id.rlPriceFilter:
			inFilter = IN_FILTER_PRICE;
			jsonFile = "price.json";
			text = ((TextView) findViewById(R.id.tvByPrice)).getText()
					.toString();
			break;
		case R.id.rlTimeFilter:
			inFilter = IN_FILTER_TIME;
			jsonFile = "time.json";
			text = ((TextView) findViewById(R.id.tvByTime)).getText()
					.toString();
			break;
		}
		SearchItemsUtil searchItemsUtil = new SearchItemsUtil(this);
		List<?> items = searchItemsUtil.parseItems(jsonFile);
		if (items != null) {
			// One extra slot holds the "no limit" entry at the end, so its index equals
			// items.size().
			texts = new String[items.size() + 1];
			for (int i = 0; i < items.size(); i++) {
				texts[i] = ((Map<String, Object>) items.get(i)).get("name").toString();
				if (text.equals(texts[i])) {
					selected = i;
				}
			}
			texts[items.size()] = noLimitText;
			// When the header still shows its default label, no option name matches; for example
			// with 4 price entries the selection falls to index 4, the "no limit" choice.
			if (selected == -1) {
				selected = items.size();
			}
		}
		if (texts != null) {
			Intent intent = new Intent(this, OptionsActivity.class);
			intent.putExtra("options", texts);
			intent.putExtra("selected", selected);
			// Request code 1000 is checked in onActivityResult; both must stay equal.
			startActivityForResult(intent, 100 * 10);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100 * 10) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// A missing extra yields -1, which leaves all filters untouched.
					int selected = data.getIntExtra("selected", -1);
					if (selected != -1) {
						String jsonFile = null;
						switch (inFilter) {
						case IN_FILTER_REGION:
							jsonFile = "region.json";
							break;
						case IN_FILTER_PRICE:
							jsonFile = "price.json";
							break;
						case IN_FILTER_TIME:
							jsonFile = "time.json";
							break;
						}
						if (jsonFile != null) {
							SearchItemsUtil searchItemsUtil = new SearchItemsUtil(
									this);
							List<?> items = searchItemsUtil
									.parseItems(jsonFile);
							Map<String, Object> item = null;
							// An index at or past the list size is the appended "no limit" entry;
							// with 4 entries, index 4 leaves item null and clears the field.
							if (selected < items.size()) {
								item = (Map<String, Object>) items.get(selected);
							}
							switch (inFilter) {
							case IN_FILTER_REGION:
								if (item == null) {
									category = null;
								} else {
									category = item.get("name").toString();
								}
								break;
							case IN_FILTER_PRICE:
								if (item == null) {
									price = null;
								} else {
									price = item.get("name").toString();
								}
								break;
							case IN_FILTER_TIME:
								if (item == null) {
									time = null;
								} else {
									time = item.get("name").toString();
								}
								break;
							}
							// Runs once the field is updated, so the search uses the new selection
							// together with the other stored filters.
							triggerSearch();
						}
					}
				}
			}
		}
		// Cleared on every result, including cancel, so a later result cannot reuse a stale
		// filter.
		inFilter = IN_FILTER_NULL;
	}

	private void triggerSearch() {
		// The search runs only if at least one condition is set; clearing every filter with no
		// keyword does nothing.
		if (!TextUtils.isEmpty(category) || !TextUtils.isEmpty(price)
				|| !TextUtils.isEmpty(time) || !TextUtils.isEmpty(keyword)) {
			HashMap<String, String> params = new HashMap<String, String>(2);
			params.put("userId", "12");
			SearchItemsUtil searchItemsUtil = new SearchItemsUtil(this);
			// Builds a brace-wrapped list of key:value pairs; e.g. a region entry with categoryId
			// 7 and keyword "sea" gives "{categoryId:7,keyword:sea,index:0,size:100}".
			StringBuffer flatSearchConditionString = new StringBuffer("{");
			List<?> items = null;
			Map<String, Object> item = null;
			if (!TextUtils.isEmpty(category)) {
				items = searchItemsUtil.parseItems("region.json");
				// A stored name with no matching entry in the file adds nothing for that filter.
				for (int i = 0; i < items.size(); i++) {
					item = (Map<String, Object>) items.get(i);
					if (category.equals(item.get("name").toString())) {
						flatSearchConditionString.append("categoryId:"
								+ item.get("categoryId").toString());
						flatSearchConditionString.append(",");
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(price)) {
				items = searchItemsUtil.parseItems("price.json");
				for (int i = 0; i < items.size(); i++) {
					item = (Map<String, Object>) items.get(i);
					if (price.equals(item.get("name").toString())) {
						flatSearchConditionString.append("minPrice:"
								+ item.get("low").toString() + ",maxPrice:"
								+ item.get("high").toString());
						flatSearchConditionString.append(",");
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(time)) {
				items = searchItemsUtil.parseItems("time.json");
				for (int i = 0; i < items.size(); i++) {
					item = (Map<String, Object>) items.get(i);
					if (time.equals(item.get("name").toString())) {
						flatSearchConditionString.append("minDayNum:"
								+ item.get("low").toString() + ",maxDayNum:"
								+ item.get("high").toString());
						flatSearchConditionString.append(",");
						break;
					}
				}
			}
			if (!TextUtils.isEmpty(keyword)) {
				flatSearchConditionString.append("keyword:" + keyword);
				flatSearchConditionString.append(",");
			}
			// The paging pair is always appended last, so each earlier pair can end with a comma
			// without leaving a trailing one.
			flatSearchConditionString.append("index:0,size:100}");
			params.put("flatSearchConditionString",
					flatSearchConditionString.toString());
			SearchProductTask task = new SearchProductTask(this);
			// The raw filter names and keyword are passed along with the request parameters.
			task.execute(
					"http://www.travel-service.example/GiraWebServ/WS/rest/search/searchProductByFlatConditionJson",
					params, category, price, time, keyword);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row map comes from the adapter, so it is the same entry shown at that position.
		Map<String, Object> map = (Map<String, Object>) ((Adapter) parent.getAdapter()).getItem(position);
		if (map != null) {
			GetProductTask task = new GetProductTask(this);
			HashMap<String, String> params = new HashMap<String, String>(2);
			// Only the product's "id" value is sent to fetch its details.
			params.put("id", map.get("id").toString());
			task.execute(
					"http://www.travel-service.example/GiraWebServ/WS/rest/product/getProductJson",
					params);
		}
	}

	public void onHome(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP returns to an existing MainActivity instance by removing activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Renders each product map as a row, taking name, day count, price and departure from the map.
	 */
	private class ItemAdapter extends BaseAdapter {
		private List<?> categories = null;

		public ItemAdapter() {
			// Parsed once per adapter and used only to find a category image for products without
			// an icon URL.
			this.categories = new SearchItemsUtil(ProductSearchListActivity.this).parseItems("region.json");
		}

		@Override
		public int getCount() {
			return products != null ? products.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Reads the outer products field directly, so a new adapter is needed after products
			// changes.
			return products != null ? products.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.product_search_list_item, null);
				AdapterViewHolder viewHolder = new AdapterViewHolder();
				viewHolder.ivThumbnail = (ImageView) convertView
						.findViewById(R.id.ivThumbnail);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);
				viewHolder.tvDays = (TextView) convertView
						.findViewById(R.id.journey_days);
				viewHolder.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPrice);
				viewHolder.tvDeparture = (TextView) convertView
						.findViewById(R.id.journey_depature_place);
				convertView.setTag(viewHolder);
			}
			AdapterViewHolder viewHolder = (AdapterViewHolder) convertView
					.getTag();
			Map<String, Object> item = (Map<String, Object>) getItem(position);
			// Recycled rows are cleared first so a previous product's image does not remain while
			// a new one loads or when no category matches.
			viewHolder.ivThumbnail.setImageDrawable(null);
			// 产品图片
			String pictureUrl = null;
			if (item.get("iconUrl") != null) {
				pictureUrl = item.get("iconUrl").toString();
			}
			// 如果产品图片地址为空, 则使用类别图片
			if (TextUtils.isEmpty(pictureUrl)) {
				// The product's "category" value is compared with each region entry's categoryId;
				// the first match supplies a drawable name.
				for (int i = 0; i < categories.size(); i++) {
					String c = (String) item.get("category");
					Map<String, Object> category = (Map<String, Object>) categories.get(i);
					if (category.get("categoryId").equals(c)) {
						// The drawable is found by name at run time; getIdentifier returns 0 when
						// no such resource exists.
						int resId = getResources().getIdentifier(category.get("image").toString(),"drawable", getPackageName());
						viewHolder.ivThumbnail.setImageResource(resId);
						break;
					}
				}
			} else {
				UrlImageViewHelper.setUrlDrawable(viewHolder.ivThumbnail,
						pictureUrl);
			}
			// 产品名称
			viewHolder.tvName.setText(item.get("name").toString());
			// 旅游天数
			viewHolder.tvDays.setText(item.get("dayNum").toString());
			// 旅游价格
			viewHolder.tvPrice.setText(item.get("price").toString());
			// 出发地点
			viewHolder.tvDeparture.setText(item.get("departureRegion")
					.toString());
			return convertView;
		}
	}

	/**
	 * Caches a row's child views in its tag so findViewById runs only when a row is first
	 * inflated.
	 */
	static class AdapterViewHolder {
		ImageView ivThumbnail;
		TextView tvName;
		TextView tvDays;
		TextView tvPrice;
		TextView tvDeparture;
	}
}
