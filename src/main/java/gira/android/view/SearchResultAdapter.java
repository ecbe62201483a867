/*
 * Adapts search results for a list: each result row shows an icon for its kind, its name, a second
 * line of detail and a button that adds or removes the result as a favorite. Results arrive
 * through the SearchTask callbacks, and favorite changes run through FavoriteTask, whose callbacks
 * refresh the list. Local searches build the second line from locally stored Location or Journey
 * data, while remote searches show the server's HTML fragment and add one extra footer row used as
 * a loading indicator.
 */
package gira.android.view;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.asynctask.FavoriteTask;
import gira.android.asynctask.SearchTask;
import gira.android.facade.JourneyFacade;
import gira.android.facade.LocationFacade;
import gira.android.facade.UserFacade;
import gira.domain.FavoriteItem;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.pojo.SearchResult;

import java.util.ArrayList;
import java.util.UUID;

public class SearchResultAdapter extends BaseAdapter implements SearchTask.SearchTaskListener,
		FavoriteTask.FavoriteTaskListener {

	/**
	 * Passed as searchFrom; SEARCH_LOCAL drops the footer row and reads row details from local
	 * facades, while any other value is handled as remote.
	 */
	public static final int SEARCH_LOCAL = 1;
	public static final int SEARCH_REMOTE = 2;

	// variables
	private ArrayList<SearchResult> results = new ArrayList<SearchResult>();
	/**
	 * Key of the search whose results are held; a result batch with a different key replaces the
	 * list instead of extending it.
	 */
	private String key = null;
	private Context context;
	private int searchFrom;
	/**
	 * Set when a search is fired and cleared when it completes; only the footer row reads it.
	 */
	private boolean isSearching;

	/**
	 * constructor
	 * @param context
	 * @param searchFrom indicate from local or remote. LOCAL or REMOTE
	 */
	public SearchResultAdapter(Context context, int searchFrom, GirandroidApplication application) {
		super();
		this.context = context;
		this.searchFrom = searchFrom;
		this.isSearching = false;
	}

	/**
	 * A remote adapter with 4 results reports 5 rows, the last being the footer; a local one
	 * reports 4.
	 */
	@Override
	public int getCount() {
		// 如果不是离线收索，还需要显示更多结果item
		if (searchFrom == SEARCH_LOCAL) {
			return results.size();
		} else {
			return results.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// The footer position has no result, so a placeholder Object is returned; getView only
		// casts items at positions below results.size().
		return position < results.size() ? results.get(position) : new Object();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled, so every visibility and text set below has to
		// be set again on each bind to clear what the previous row left.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.search_list_item, null);

			AdapterViewHolder holder = new AdapterViewHolder();
			holder.rlSearchResult = (RelativeLayout) convertView.findViewById(R.id.rlSearchResult);
			holder.ivSearchFrom = (ImageView) convertView.findViewById(R.id.ivSearchFrom);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.llFavorite = (LinearLayout) convertView.findViewById(R.id.llFavorite);
			holder.llToFavorite = (LinearLayout) convertView.findViewById(R.id.llToFavourite);
			holder.pbFavoriting = (ProgressBar) convertView.findViewById(R.id.pbFavoriting);
			holder.ivFavorite = (ImageView) convertView.findViewById(R.id.ivFavorite);
			holder.tvFavoritePrompt = (TextView) convertView.findViewById(R.id.tvFavoritePrompt);
			holder.llMore = (LinearLayout) convertView.findViewById(R.id.llMore);
			holder.moreCommentText = (TextView) convertView.findViewById(R.id.more_comment_textview);
			holder.tvFragment = (TextView) convertView.findViewById(R.id.tvFragment);
			holder.pbSearching = (ProgressBar) convertView.findViewById(R.id.pbSearching);
			convertView.setTag(holder);
		}

		// The holder caches the child views found at inflation, so recycled rows skip the
		// findViewById lookups.
		AdapterViewHolder holder = (AdapterViewHolder) convertView.getTag();

		// 如果还有剩余manger的model
		if (position < results.size()) {
			GirandroidApplication girandroidApplication = (GirandroidApplication) context.getApplicationContext();
			final UserFacade userFacade = (UserFacade) girandroidApplication
					.getGirandroidFactory("USER_FACTORY").getFacade();

			// A result row reuses the same layout as the footer, so it shows the result block and
			// hides the footer block.
			final SearchResult result = (SearchResult) getItem(position);

			holder.rlSearchResult.setVisibility(View.VISIBLE);
			holder.llMore.setVisibility(View.GONE);

			// 先判断图片的显示
			if (Location.class.getName().equals(result.get_class())) {
				holder.ivSearchFrom.setImageResource(R.drawable.location_image);
			} else if (Journey.class.getName().equals(result.get_class())) {
				holder.ivSearchFrom.setImageResource(R.drawable.journey_image);
			}

			// 先处理Name
			holder.tvName.setText(result.getName());

			// 如果同时从离线和在线搜索显示的不同
			if (searchFrom == SearchResultAdapter.SEARCH_LOCAL) {
				// For a local Location the second line is the region name, followed by one "A" per
				// grade point when the grade parses as a positive number.
				String secondLine = null;
				if (Location.class.getName().equals(result.get_class())) {
					LocationFacade locationFacade = (LocationFacade) girandroidApplication
							.getGirandroidFactory("LOCATION_FACTORY").getFacade();
					Location location = locationFacade.getLocationById(result.getId());
					StringBuffer sb = new StringBuffer();
					int gradeFlag = 0;
					// A non-numeric grade throws NumberFormatException, which is swallowed and
					// leaves gradeFlag at 0, so only the region name is shown.
					try {
						gradeFlag = Integer.valueOf(location.getProp("grade"));
						if (gradeFlag > 0) {
							for (int i = 1; i <= gradeFlag; i++)
								sb.append("A");
						}
					} catch (NumberFormatException nfe) {
					}
					// With grade "3" the line becomes the region name, a space and "AAA"; with
					// grade 0 or below it is the region name alone.
					secondLine = gradeFlag > 0 ? (new StringBuilder(String.valueOf(location.getProp("REGIONNAME"))))
							.append(" ").append(sb.toString()).toString() : location.getProp("REGIONNAME");

					holder.tvFragment.setText(secondLine);
				} else if (Journey.class.getName().equals(result.get_class())) {
					JourneyFacade journeyFacade = (JourneyFacade) girandroidApplication
							.getGirandroidFactory("JOURNEY_FACTORY").getFacade();
					Journey journey = journeyFacade.getJourney(result.getId());
					// Joins the days label, the journey's dayNum property and the unit string; a
					// dayNum of 5 yields the label, then "5", then the unit.
					secondLine = (new StringBuilder(String.valueOf(context.getResources().getString(R.string.num_of_days))))
							.append(journey.getProp("dayNum"))
							.append(context.getResources().getString(R.string.journey_length_unit)).toString();
					holder.tvFragment.setText(secondLine);
				}

			} else {
				// Remote results carry their own fragment, which is rendered as HTML rather than
				// built from local data.
				holder.tvFragment.setText(Html.fromHtml(result.getFragment()));
			}

			// 显示收藏
			FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(result.get_class(), result.getId());
			// A stored favorite with client status 1 shows the remove prompt; any other status
			// hides the button and shows the progress bar; no stored favorite shows the add
			// prompt.
			if (favoriteItem != null) {
				if (favoriteItem.getClientStatus() == 1) {
					// change the ivFavorite resources and TextView
					holder.ivFavorite.setImageResource(R.drawable.search_favorite_2_2);
					holder.tvFavoritePrompt.setText(context.getString(R.string.collect_remove_prompt));

					holder.llToFavorite.setVisibility(View.VISIBLE);
					holder.pbFavoriting.setVisibility(View.GONE);
				} else {
					holder.llToFavorite.setVisibility(View.GONE);
					holder.pbFavoriting.setVisibility(View.VISIBLE);
				}
			} else {
				holder.ivFavorite.setImageResource(R.drawable.search_favorite_1_1);
				holder.tvFavoritePrompt.setText(context.getString(R.string.collect_create_prompt));
				holder.llToFavorite.setVisibility(View.VISIBLE);
				holder.pbFavoriting.setVisibility(View.GONE);
			}

			// The result rides on the button's tag, so the click handler acts on whatever result
			// the recycled row shows at click time.
			holder.llToFavorite.setTag(result);
			// 设置响应
			holder.llToFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 先判断这条记录是否已经收藏，如果收藏，发起delete，如果没有收藏，则发起add
					SearchResult searchResult = (SearchResult) v.getTag();
					FavoriteTask downloadTask = null;
					FavoriteItem favoriteItem = userFacade.getFavoriteOfClassNameAndId(searchResult.get_class(),
							searchResult.getId());
					// 本地数据库已经有此item
					if (favoriteItem != null) {
						// 设置记录状态为待删除,并且更新到local database
						favoriteItem.setClientStatus(5);
						// Status 5 is saved before the task starts, so a redraw while the task
						// runs falls into the non-1 branch and shows the progress bar instead of
						// the button.
						userFacade.updateFavoriteItem(favoriteItem);
						downloadTask = new FavoriteTask(context, favoriteItem);
						downloadTask.addFavoriteTaskListener(SearchResultAdapter.this);
						// 执行后台发起删除
						downloadTask.execute(Integer.valueOf(3));
					} else { // 本地没有此记录，发起添加
						// 创建本地sqlite数据
						favoriteItem = new FavoriteItem();
						// The new item gets a fresh random UUID and status 5, and is saved locally
						// before the task that sends it with command 1 is started.
						favoriteItem.setUuid(UUID.randomUUID().toString());
						favoriteItem.set_class(searchResult.get_class());
						favoriteItem.setItemId(searchResult.getId());
						favoriteItem.setName(searchResult.getName());
						favoriteItem.setClientStatus(5);

						userFacade.createFavoriteItem(favoriteItem);

						downloadTask = new FavoriteTask(context, favoriteItem);
						downloadTask.addFavoriteTaskListener(SearchResultAdapter.this);
						// 执行后台发起添加
						downloadTask.execute(Integer.valueOf(1));
					}
				}
			});
		} else { // 需要显示一条更多评论的出现,状态，或者关闭.
			// Footer row: the result block is hidden and the loading block is shown only while a
			// search is running.
			holder.rlSearchResult.setVisibility(View.GONE);

			// 需要显示load more
			if (isSearching) {
				holder.llMore.setVisibility(View.VISIBLE);
				holder.pbSearching.setVisibility(View.VISIBLE);
				holder.moreCommentText.setVisibility(View.GONE);
			} else {
				holder.llMore.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	@Override
	public void onSearchDone(ArrayList<SearchResult> searchResults, String key, int index, int size) {
		// Pages of the same key are appended: key "a" returning 10 then 10 more results leaves 20
		// rows, and a later key "ab" clears them first.
		this.isSearching = false;
		if (!key.equals(this.key)) {
			this.key = key;
			this.results.clear();
		}
		this.results.addAll(searchResults);
		notifyDataSetChanged();
	}

	@Override
	public void onSearchFired(String key, int index, int size) {
		this.isSearching = true;
		// Only remote adapters have the footer row, so only they need a redraw to show the
		// spinner.
		if (searchFrom == SearchResultAdapter.SEARCH_REMOTE) {
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the results but keeps the key, so a later batch with that same key is appended to an
	 * empty list.
	 */
	public void reset() {
		results.clear();
		notifyDataSetChanged();
	}

	/**
	 * Holds the child views of one inflated row; stored as the row's tag.
	 */
	private static class AdapterViewHolder {
		public ImageView ivSearchFrom;
		public TextView tvName;
		public RelativeLayout rlSearchResult;
		public LinearLayout llFavorite;
		public LinearLayout llToFavorite;
		public ProgressBar pbFavoriting;
		public ImageView ivFavorite;
		public TextView tvFavoritePrompt;
		public LinearLayout llMore;
		public TextView moreCommentText;
		public TextView tvFragment;
		public ProgressBar pbSearching;
	}

	@Override
	public void onFavoriteFired(FavoriteItem favoriteItem) {
		// Redraws so the row re-reads the stored favorite status set by the click handler.
		notifyDataSetChanged();
	}

	@Override
	public void onFavoriteDone(FavoriteItem favoriteItem, int command) {
		// The redraw happens even when the task returns no item; the toast follows the command
		// value, the add prompt for 1 and the remove prompt for 3.
		notifyDataSetChanged();
		if (favoriteItem != null) {
			switch (command) {
			case 1:
				showToast(context.getString(R.string.collect_create_success_prompt));
				break;
			case 3:
				showToast(context.getString(R.string.collect_remove_success_prompt));
				break;
			default:
				break;
			}
		}
	}

	protected void showToast(String message) {
		Toast toast = Toast.makeText(context, message, 3000);
		toast.show();
	}

}
