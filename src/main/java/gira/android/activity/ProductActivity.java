/*
 * Shows one travel product that arrives as a JSON string in the "data" intent extra. onCreate
 * parses it into a map, and loadData flattens its days and items into a list of locations and a
 * list of all-day items. Two ViewPagers are then filled: one with a page per location, the other
 * with four detail pages, each a ListView with its own adapter. Four buttons select detail pages,
 * and refreshBtnUI keeps their highlight matching the current page whether it changed by a click
 * or a swipe. All adapters read the shared product, locations and alldayItems fields, so they are
 * only built after loadData has run.
 */
package gira.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.facade.LocationFacade;
import gira.android.util.JSONUtil;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import gira.domain.GiraObject;
import gira.domain.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductActivity extends TrackedActivity {
	/**
	 * vpLocations pages through one view per collected location; vpDetails holds the four detail
	 * lists in the order the buttons select them.
	 */
	private ViewPager vpLocations;
	private ViewPager vpDetails;

	/**
	 * Buttons for detail pages 0 to 3; refreshBtnUI colors the one whose id matches the focused
	 * id.
	 */
	private Button btnArrange;
	private Button btnFee;
	private Button btnTravelDate;
	private Button btnOthers;

	/**
	 * Parsed product JSON; stays null when the activity starts without a non-empty "data" extra,
	 * and then no adapter is built.
	 */
	private Map<String, Object> product;
	/**
	 * Every location of every item of every day, in day then item order; nothing removes repeats,
	 * so a location named by several items appears several times.
	 */
	private ArrayList<Map<String, Object>> locations;
	/**
	 * Items whose allDayFlag is true, shown one row each on the first detail page.
	 */
	private ArrayList<Map<String, Object>> alldayItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product);

		vpLocations = (ViewPager) findViewById(R.id.vpLocations);
		vpDetails = (ViewPager) findViewById(R.id.vpDetails);

		btnArrange = (Button) findViewById(R.id.btnArrange);
		btnFee = (Button) findViewById(R.id.btnFee);
		btnTravelDate = (Button) findViewById(R.id.btnTravelDate);
		btnOthers = (Button) findViewById(R.id.btnOthers);

		// Highlights the first button before any data is read, matching the pager's initial page
		// 0.
		refreshBtnUI(R.id.btnArrange);

		String data = getIntent().getStringExtra("data");
		// Without data the layout stays empty: neither pager gets an adapter.
		if (!TextUtils.isEmpty(data)) {
			product = JSONUtil.toHashMap(data);

			// Must run before the adapters are created, because both constructors read the lists
			// it fills.
			loadData();

			LocationPageAdapter locationPageAdapter = new LocationPageAdapter();
			vpLocations.setAdapter(locationPageAdapter);
			vpLocations.setBackgroundResource(R.drawable.location_bg);

			ProductDetailsAdapter productDetailsAdapter = new ProductDetailsAdapter();
			vpDetails.setAdapter(productDetailsAdapter);
			// The details adapter also listens for page changes so that a swipe updates the button
			// highlight.
			vpDetails.setOnPageChangeListener(productDetailsAdapter);
		}
	}

	/**
	 * Walks product.dayPros, then each day's itemPros, then each item's locations. An item goes
	 * into alldayItems when its allDayFlag is true, while its locations are appended to the field
	 * list whatever the flag. Missing dayPros, itemPros or locations lists are skipped. Both lists
	 * are recreated on each call, so a second call does not duplicate entries.
	 */
	private void loadData() {
		locations = new ArrayList<Map<String, Object>>();
		alldayItems = new ArrayList<Map<String, Object>>();

		@SuppressWarnings("unchecked")
		List<Object> days = (List<Object>) product.get("dayPros");
		if (days != null) {
			for (int i = 0; i < days.size(); i++) {
				@SuppressWarnings("unchecked")
				List<Object> items = (List<Object>) ((Map<String, Object>) days.get(i)).get("itemPros");
				if (items != null) {
					for (int j = 0; j < items.size(); j++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> item = (Map<String, Object>) items.get(j);

						Boolean allDayFlag = (Boolean) item.get("allDayFlag");
						if (allDayFlag)
							alldayItems.add(item);

						// This local list shadows the field, hence the explicit this.locations
						// below.
						@SuppressWarnings("unchecked")
						List<Object> locations = (List<Object>) item.get("locations");
						if (locations != null)
							for (int k = 0; k < locations.size(); k++) {
								this.locations.add((Map<String, Object>) locations.get(k));
							}
					}
				}
			}
		}
	}

	/**
	 * Scans productMetas in order and returns, as a string, the value of the first entry whose key
	 * equals the given key; returns null when there are no metas or no match. Callers pass
	 * localized string resources as keys, so the metas must carry the same text as the row titles.
	 */
	private String findProductMeta(String key) {
		@SuppressWarnings("unchecked")
		List<Object> metas = (List<Object>) product.get("productMetas");
		if (metas != null) {
			for (int i = 0; i < metas.size(); i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> meta = (Map<String, Object>) metas.get(i);
				if (key.equals(meta.get("key")))
					return meta.get("value").toString();
			}
		}

		return null;
	}

	/**
	 * Page indices 0 to 3 here must match the order in which ProductDetailsAdapter adds its pages.
	 */
	public void onBtnClicked(View v) {
		switch (v.getId()) {
		case R.id.btnArrange:
			vpDetails.setCurrentItem(0, true);
			break;
		case R.id.btnFee:
			vpDetails.setCurrentItem(1, true);
			break;
		case R.id.btnTravelDate:
			vpDetails.setCurrentItem(2, true);
			break;
		case R.id.btnOthers:
			vpDetails.setCurrentItem(3, true);
			break;
		}
		// Refreshed here as well so the clicked button is highlighted even when its page is
		// already the current one.
		refreshBtnUI(v.getId());
	}

	/**
	 * With CLEAR_TOP, if MainActivity is already in the task, the activities above it, this one
	 * included, are finished rather than left on the back stack.
	 */
	public void onHome(View v) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Colors each of the four buttons: the first color for the button whose id equals focusId, the
	 * second for the rest. An id matching none leaves all four in the second color.
	 */
	private void refreshBtnUI(int focusId) {
		if (btnArrange.getId() == focusId)
			btnArrange.setBackgroundColor(0xFFF09F1F);
		else
			btnArrange.setBackgroundColor(0xFFF0F0F0);

		if (btnFee.getId() == focusId)
			btnFee.setBackgroundColor(0xFFF09F1F);
		else
			btnFee.setBackgroundColor(0xFFF0F0F0);

		if (btnTravelDate.getId() == focusId)
			btnTravelDate.setBackgroundColor(0xFFF09F1F);
		else
			btnTravelDate.setBackgroundColor(0xFFF0F0F0);

		if (btnOthers.getId() == focusId)
			btnOthers.setBackgroundColor(0xFFF09F1F);
		else
			btnOthers.setBackgroundColor(0xFFF0F0F0);
	}

	/**
	 * Builds every location page up front, one per entry of locations, and reuses those views as
	 * the pager adds and removes them. Each view carries its location map as its tag so the click
	 * handler can read it.
	 */
	private class LocationPageAdapter extends PagerAdapter {
		private ArrayList<View> pages;

		public LocationPageAdapter() {
			pages = new ArrayList<View>();

			for (int i = 0; i < locations.size(); i++) {
				Map<String, Object> location = locations.get(i);
				View view = getLayoutInflater().inflate(R.layout.product_page_location, null);
				view.setTag(location);

				ImageView ivLocation = (ImageView) view.findViewById(R.id.ivLocation);
				Object o = location.get("icon2");
				if (o != null) {
					String avatar = o.toString();
					// The third argument is the resource shown while the image loads or if it
					// cannot be fetched.
					UrlImageViewHelper.setUrlDrawable(ivLocation, avatar, R.drawable.location_bg);
				} else
					ivLocation.setImageResource(R.drawable.location_bg);

				TextView tvLocationName = (TextView) view.findViewById(R.id.tvLocationName);
				tvLocationName.setText(location.get("name").toString());

				TextView tvProductName = (TextView) view.findViewById(R.id.tvProductName);
				// Every location page repeats the same product name and adult base price.
				tvProductName.setText(product.get("name").toString());

				TextView tvProductPrice = (TextView) view.findViewById(R.id.tvProductPrice);
				tvProductPrice.setText(product.get("baseAdultPrice").toString());

				view.setOnClickListener(new View.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(View v) {
						Map<String, Object> location = (Map<String, Object>) v.getTag();
						long id = Long.parseLong(location.get("id").toString());
						GirandroidApplication gApp = (GirandroidApplication) getApplicationContext();
						LocationFacade lFacade = (LocationFacade) gApp.getGirandroidFactory("LOCATION_FACTORY").getFacade();
						// Looks the location up locally first; when that returns null, the id is
						// handed to GetRemoteLocationTask, otherwise LocationActivity opens with a
						// one-element list.
						Location loc = lFacade.getLocationById(id);

						if (loc == null) {
							new GetRemoteLocationTask(ProductActivity.this).execute(id);
						} else {
							Intent intent = new Intent(ProductActivity.this, LocationActivity.class);
							ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
							subjects.add(loc);
							// The list goes in as a Serializable extra under "subjects".
							intent.putExtra("subjects", subjects);
							startActivity(intent);
						}
					}
				});

				pages.add(view);
			}
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are their own keys, since instantiateItem returns the view itself.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			((ViewPager) container).addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pager = ((ViewPager) container);
			// Only detaches the view; it stays in pages and is added again when the pager needs
			// that position.
			pager.removeView((View) object);
		}
	}

	/**
	 * Caches a row's text views so getView does not search the view tree on each bind.
	 */
	private static class ArrangeViewHolder {
		TextView tvDay;
		TextView tvName;
		TextView tvDesc;
	}

	/**
	 * Lists alldayItems, one row per item.
	 */
	private class ArrageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alldayItems.size();
		}

		@Override
		public Object getItem(int position) {
			return alldayItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.product_arrange_list_item, null);

				ArrangeViewHolder holder = new ArrangeViewHolder();
				holder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
				convertView.setTag(holder);
			}

			@SuppressWarnings("unchecked")
			Map<String, Object> item = (Map<String, Object>) getItem(position);

			ArrangeViewHolder holder = (ArrangeViewHolder) convertView.getTag();
			// The label counts from list position, so position 0 reads as day 1; it numbers the
			// all-day items, not the day each came from.
			holder.tvDay.setText("第" + (position + 1) + "天");
			holder.tvName.setText(item.get("name").toString());
			holder.tvDesc.setText(item.get("description").toString().trim());

			return convertView;
		}
	}

	private static class MetaViewHolder {
		TextView tvTitle;
		TextView tvContent;
	}

	/**
	 * Five fixed rows: the service standard, then four productMetas entries looked up by the same
	 * string resources that getView uses as row titles.
	 */
	private class FeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			String content = null;
			switch (position) {
			case 0:
				// A missing serviceStandard becomes the placeholder; an empty one is caught by the
				// check below.
				if (product.get("serviceStandard") == null)
					content = "无";
				else
					content = product.get("serviceStandard").toString();
				break;
			case 1:
				content = findProductMeta(getString(R.string.product_fee_include));
				break;
			case 2:
				content = findProductMeta(getString(R.string.product_fee_exclude));
				break;
			case 3:
				content = findProductMeta(getString(R.string.product_fee_self));
				break;
			case 4:
				content = findProductMeta(getString(R.string.product_shop));
				break;
			}

			// Any null or empty content, including a meta that was not found, becomes the
			// placeholder, so trim never sees null.
			if (TextUtils.isEmpty(content))
				content = "无";

			return content.trim();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.product_meta_list_item, null);

				MetaViewHolder holder = new MetaViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			}

			MetaViewHolder holder = (MetaViewHolder) convertView.getTag();

			switch (position) {
			case 0:
				holder.tvTitle.setText(R.string.product_services);
				break;
			case 1:
				holder.tvTitle.setText(R.string.product_fee_include);
				break;
			case 2:
				holder.tvTitle.setText(R.string.product_fee_exclude);
				break;
			case 3:
				holder.tvTitle.setText(R.string.product_fee_self);
				break;
			case 4:
				holder.tvTitle.setText(R.string.product_shop);
				break;
			}
			// getItem runs on every bind, so each scroll repeats the meta lookup.
			holder.tvContent.setText(getItem(position).toString());

			return convertView;
		}

	}

	/**
	 * Four fixed rows: a product number built from the id, then three productMetas lookups keyed
	 * by their title strings.
	 */
	private class OthersApdate extends BaseAdapter {

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int position) {
			String content = null;
			switch (position) {
			case 0:
				long id = Long.parseLong(product.get("id").toString());
				// Zero-pads the id to ten digits after a C: id 42 gives C0000000042.
				content = String.format("C%010d", id);
				break;
			case 1:
				content = findProductMeta(getString(R.string.product_speciality));
				break;
			case 2:
				content = findProductMeta(getString(R.string.product_tips));
				break;
			case 3:
				content = findProductMeta(getString(R.string.product_tourist_comments));
				break;
			}

			// Same rule as in FeeAdapter: a missing or empty value shows the placeholder.
			if (TextUtils.isEmpty(content))
				content = "无";

			return content.trim();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.product_meta_list_item, null);

				MetaViewHolder holder = new MetaViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			}

			MetaViewHolder holder = (MetaViewHolder) convertView.getTag();

			switch (position) {
			case 0:
				holder.tvTitle.setText(R.string.product_no);
				break;
			case 1:
				holder.tvTitle.setText(R.string.product_speciality);
				break;
			case 2:
				holder.tvTitle.setText(R.string.product_tips);
				break;
			case 3:
				holder.tvTitle.setText(R.string.product_tourist_comments);
				break;
			}
			holder.tvContent.setText(getItem(position).toString());

			return convertView;
		}

	}

	/**
	 * Two rows, start date then end date, read from startDateZH and endDateZH.
	 */
	private class EnrollDateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			String content = null;
			if (position == 0) {
				// A missing date shows as an empty string here, not the placeholder used by the
				// other lists.
				content = product.get("startDateZH") == null ? "" : product.get("startDateZH").toString();
			} else {
				content = product.get("endDateZH") == null ? "" : product.get("endDateZH").toString();
			}

			return content;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.product_meta_list_item, null);

				MetaViewHolder holder = new MetaViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				convertView.setTag(holder);
			}
			MetaViewHolder holder = (MetaViewHolder) convertView.getTag();

			if (position == 0)
				holder.tvTitle.setText(R.string.product_start_date);
			else
				holder.tvTitle.setText(R.string.product_end_date);
			holder.tvContent.setText(getItem(position).toString());

			return convertView;
		}

	}

	/**
	 * Holds the four detail pages and keeps the button highlight in step with the selected page.
	 */
	private class ProductDetailsAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private ArrayList<View> pages;

		public ProductDetailsAdapter() {
			// The init calls must stay in this order: indices 0 to 3 are what onBtnClicked and
			// onPageSelected map to the four buttons.
			pages = new ArrayList<View>(4);

			initArrage();
			initFee();
			initEnrollDate();
			initOthers();
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pages.get(position);
			((ViewPager) container).addView(page, 0);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pager = ((ViewPager) container);
			pager.removeView((View) object);
		}

		private void initArrage() {
			ListView lvArrage = new ListView(ProductActivity.this);
			lvArrage.setAdapter(new ArrageAdapter());

			// Each list fills its page and draws no divider between rows; the other three pages
			// repeat this setup.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			lvArrage.setLayoutParams(params);
			lvArrage.setDivider(null);

			pages.add(lvArrage);
		}

		private void initFee() {
			ListView lvFee = new ListView(ProductActivity.this);
			lvFee.setAdapter(new FeeAdapter());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			lvFee.setLayoutParams(params);
			lvFee.setDivider(null);

			pages.add(lvFee);
		}

		private void initEnrollDate() {
			ListView lv = new ListView(ProductActivity.this);
			lv.setAdapter(new EnrollDateAdapter());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			lv.setLayoutParams(params);
			lv.setDivider(null);

			pages.add(lv);
		}

		private void initOthers() {
			ListView lv = new ListView(ProductActivity.this);
			lv.setAdapter(new OthersApdate());

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
			lv.setLayoutParams(params);
			lv.setDivider(null);

			pages.add(lv);
		}

		/**
		 * Only the selected page matters; scroll state and progress are ignored.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				refreshBtnUI(R.id.btnArrange);
				break;
			case 1:
				refreshBtnUI(R.id.btnFee);
				break;
			case 2:
				refreshBtnUI(R.id.btnTravelDate);
				break;
			case 3:
				refreshBtnUI(R.id.btnOthers);
				break;
			}
		}
	}
}
