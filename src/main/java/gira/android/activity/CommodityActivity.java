/*
 * Shows the current user's commodities in a list that can be filtered by name. onCreate binds the
 * views, hides the filter bar, builds the Handler and calls showDialog with the id 770. That runs
 * onCreateDialog to build a spinner, then onPrepareDialog, which starts a background thread that
 * loads the user's commodities into the shared commoditys field. The thread posts what=0 when at
 * least one item came back and what=1 for a null or empty result. The handler, on the UI thread,
 * then either shows the filter bar and binds a CommodityListAdapter, or hides the list and shows a
 * toast. filterByName rebuilds the adapter from a substring match, and tapping a row opens
 * CommodityDetailsActivity with that item.
 */
package gira.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.easytracking.TrackedActivity;

import gira.android.GirandroidApplication;
import gira.android.R;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import gira.android.webservice.CommodityWebService;
import gira.domain.Commodity;

import java.util.ArrayList;

public class CommodityActivity extends TrackedActivity {
	/**
	 * Stays GONE until the handler receives what=0, so the filter bar only appears once there is
	 * data to filter.
	 */
	private RelativeLayout commodityFIRLayout; // Commodity filter input
												// relativelayout
	private Handler handler;
	/**
	 * Holds the full result from the web service. It is written by the worker thread and read by
	 * the handler and by filterByName. Because it is never replaced by a filtered subset, each
	 * filter starts again from the whole set.
	 */
	private Commodity[] commoditys;

	private ProgressDialog progressDialog;
	/**
	 * Dialog id passed to showDialog; the switches in onCreateDialog and onPrepareDialog key on
	 * it.
	 */
	private final int getCommoditys = 770;

	private EditText etFilterNameInput;
	private ListView commodityList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.commodity);

		TextView commodityTitle = (TextView) this
				.findViewById(R.id.commodity_header_Title);

		commodityFIRLayout = (RelativeLayout) this
				.findViewById(R.id.commodity_filter_name_input);
		etFilterNameInput = (EditText) this
				.findViewById(R.id.commodity_etFilterNameInput);
		commodityList = (ListView) this.findViewById(R.id.commodity_list);
		commodityTitle.setText(getResources().getString(R.string.all_commoditys));
		commodityFIRLayout.setVisibility(View.GONE);

		// Must run before showDialog, because the worker thread started from onPrepareDialog posts
		// its result to handler.
		initHandle();

		showDialog(getCommoditys);
	};

	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case getCommoditys:
			progressDialog = new ProgressDialog(CommodityActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(
					R.string.get_commoditys));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.show();
			break;
		default:
			break;
		}
		// For any other id this returns whatever progressDialog already holds, which is null if no
		// dialog has been built yet.
		return progressDialog;
	}

	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		switch (id) {
		case getCommoditys:
			// The network call runs off the UI thread. Its result reaches the views only through
			// handler messages, since views may only be changed on the UI thread.
			new Thread() {
				public void run() {
					GirandroidApplication girandroidApplication = (GirandroidApplication) getApplication();
					long user = girandroidApplication.getUser_2().getId();

					CommodityWebService commodityWebService = (CommodityWebService) girandroidApplication
							.getGirandroidWebService("COMMODITY_WEBSERVICE");
					commoditys = commodityWebService
							.getCommodityOfUserId(user);
					progressDialog.dismiss();
					// A null result and a zero-length result both become what=1, so the user sees
					// the same "no commodity" toast for a failed call and for an empty list.
					if (commoditys == null) {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 1;
						handler.sendMessage(getTicketsMessage);
					} else if (commoditys.length == 0) {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 1;
						handler.sendMessage(getTicketsMessage);
					} else {
						Message getTicketsMessage = new Message();
						getTicketsMessage.what = 0;
						handler.sendMessage(getTicketsMessage);
					}
				};
			}.start();
			break;
		default:
			break;
		}
	};

	private void initHandle() {
		// Created on the UI thread in onCreate, so handleMessage runs there and may change views.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0: {
					// 显示filter
					commodityFIRLayout.setVisibility(View.VISIBLE);
					// Binds the full array; the same object is set as the click listener, so a
					// tapped position indexes this array.
					CommodityListAdapter commodityListAdapter = new CommodityListAdapter(
							CommodityActivity.this, commoditys);
					commodityList.setAdapter(commodityListAdapter);
					commodityList.setOnItemClickListener(commodityListAdapter);
					break;
				}
				case 1:
					// Hides the list entirely instead of showing an empty one; the filter bar
					// stays GONE in this case.
					commodityList.setVisibility(View.GONE);
					Toast.makeText(
							CommodityActivity.this,
							getResources().getString(R.string.no_commodity),
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}

	// when click the home button
	public void onHome(View view) {
		Intent intent = new Intent(CommodityActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Takes a View so it can serve as a click callback. It hides the soft keyboard first so the
	 * keyboard does not cover the results, then filters on the typed text.
	 */
	public void onCommodityFilter(View view) {
		// hide the input method
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etFilterNameInput.getWindowToken(), 0);

		String filterKey = etFilterNameInput.getText().toString();

		filterByName(filterKey);
	}

	/**
	 * Keeps items whose name contains filterKey as a case-sensitive substring. For example, with
	 * names "Tea Cup" and "teapot", the key "Tea" keeps only "Tea Cup", and an empty key keeps
	 * every item. If commoditys is still null because loading has not finished or failed, the list
	 * is left unchanged.
	 */
	public void filterByName(String filterKey) {
		ArrayList<Commodity> commoditysList = new ArrayList<Commodity>();
		if (commoditys != null) {
			for (Commodity commodity : commoditys) {
				if (commodity.getName().contains(filterKey)) {
					commoditysList.add(commodity);
				}
			}
			// Copies the matches into an array because the adapter takes Commodity[]; the clear
			// afterwards only empties the local list.
			Commodity[] commoditysArray = new Commodity[commoditysList.size()];
			for (int i = 0; i < commoditysList.size(); i++) {
				commoditysArray[i] = commoditysList.get(i);
			}
			commoditysList.clear();
			// A fresh adapter is also installed as the click listener, so positions in onItemClick
			// index the filtered array rather than the full one.
			CommodityListAdapter commodityListAdapter = new CommodityListAdapter(
					CommodityActivity.this, commoditysArray);
			commodityList.setAdapter(commodityListAdapter);
			commodityList.setOnItemClickListener(commodityListAdapter);
		} else {
			return;
		}

	}

	/**
	 * Serves as both the list's data source and its row-click handler over one array. An item's id
	 * is simply its position.
	 */
	class CommodityListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private Context context;
		private Commodity[] commoditys;

		CommodityListAdapter(Context context, Commodity[] commoditys) {
			this.context = context;
			this.commoditys = commoditys;
		}

		@Override
		public int getCount() {
			return commoditys.length;
		}

		@Override
		public Object getItem(int position) {
			return commoditys[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused. Every view in the row is set below on each call, so a
			// reused row shows nothing left over from an earlier item.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.commodity_list_item, null);
			}
			ImageView commodityImage = (ImageView) convertView
					.findViewById(R.id.commodity_image);
			ImageView commodityNew = (ImageView) convertView
					.findViewById(R.id.commodity_new);
			TextView commodityName = (TextView) convertView
					.findViewById(R.id.commodity_name);
			TextView commodityPrice = (TextView) convertView
					.findViewById(R.id.commodity_price);

			// The value -1 marks "no image", and only ids above zero build a URL. For example, id
			// 42 loads the URL ending in "/42", while a null image or an id of 0 or less clears
			// the drawable.
			long imageId = -1;
			if (!(commoditys[position].getImage() == null))
				imageId = commoditys[position].getImage().getId();

			if (imageId > 0) {
				String imageWebUrlStr = "http://images.example/GiraImage/bitmapcache/"
						+ imageId;
				UrlImageViewHelper.setUrlDrawable(commodityImage,
						imageWebUrlStr);
			} else {
				commodityImage.setImageDrawable(null);
			}

			// Status 0 shows the "new" badge and status 2 shows the other badge; any other status
			// hides the badge view.
			if (commoditys[position].getStatus() == 0) {
				commodityNew.setImageDrawable(context.getResources().getDrawable(
						R.drawable.commodity_new));
				commodityNew.setVisibility(View.VISIBLE);
			} else if (commoditys[position].getStatus() == 2) {
				commodityNew.setImageDrawable(context.getResources().getDrawable(
						R.drawable.commodity_spatical));
				commodityNew.setVisibility(View.VISIBLE);
			} else {
				commodityNew.setVisibility(View.GONE);
			}
			commodityName.setText(commoditys[position].getName());
			commodityPrice.setText(String.valueOf(commoditys[position]
					.getPrice()));

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// The commodity travels as a Serializable extra under the key "commodity", which
			// CommodityDetailsActivity reads back under the same key.
			Intent intent = new Intent(CommodityActivity.this,
					CommodityDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("commodity",
					commoditys[position]);
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}
}
