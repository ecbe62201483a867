/*
 * Lists media files by name, with a "more" icon shown for client status 4. The files come either
 * from an "ids" integer list extra, looked up one by one, or from a "location" extra, looked up as
 * a group. The outer array is shared with the inner adapter, which reads it for every call, and no
 * adapter is set when the array is null.
 */
package gira.android.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.facade.MediaFacade;
import gira.domain.Location;
import gira.domain.MediaFile;

import java.util.ArrayList;

public class MediaFilesTab extends ListActivity{

	/**
	 * Null until onCreate fills it; it stays null if the location lookup returns null, and then
	 * the list has no adapter.
	 */
	private MediaFile [] mediaFiles = null;


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GirandroidApplication application = (GirandroidApplication) getApplication();
		MediaFacade daFacade = (MediaFacade) application
				.getGirandroidFactory(" MEDIA_FACTORY").getFacade();

		// An "ids" list takes priority; the "location" extra is read only when no id list was
		// passed.
		ArrayList<Integer> ids = getIntent()
				.getIntegerArrayListExtra("ids");
		if(ids != null){
			// Slots are filled in list order, so row i shows the file for the i-th id; for ids [7,
			// 9], row 0 is file 7.
			this.mediaFiles = new MediaFile[ids.size()];
			int i = 0;
			for(Integer id : ids){
				this.mediaFiles[i++] = daFacade.findMediaFileById(id);
			}
		}else{
			Location location = (Location)getIntent().getSerializableExtra(
					"location");

			this.mediaFiles = daFacade.findMediaFilesOfLocation(location);
		}
		if(this.mediaFiles != null){
			setListAdapter(new MediFileAdatper());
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
	      MobclickAgent.onResume( this );    
	}

	/**
	 * Count, item and item id all come straight from the outer array; the item id is the media
	 * file's own id, not the row position.
	 */
	private class MediFileAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaFiles.length;
		}

		@Override
		public Object getItem(int position) {
			return mediaFiles[position];
		}

		@Override
		public long getItemId(int position) {
			return mediaFiles[position].getId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AdapterViewHolder adapterViewHolder = null;
			// Views are inflated and looked up only for new rows; recycled rows get their cached
			// holder back from the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.mediafile_list_item, null);

				adapterViewHolder = new AdapterViewHolder();
				adapterViewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tvName);

				adapterViewHolder.ivMore = (ImageView) convertView
						.findViewById(R.id.ivMore);

				convertView.setTag(adapterViewHolder);
			} else {
				adapterViewHolder = (AdapterViewHolder) convertView.getTag();
			}

			// Both the name and the icon visibility are set on every call, because a recycled row
			// still carries the previous row's values.
			adapterViewHolder.tvName.setText(mediaFiles[position].getName());

			// 状态 4 时显示更多图标
			if (mediaFiles[position].getClientStatus() == 4) {
				adapterViewHolder.ivMore.setVisibility(View.VISIBLE);
			} else {
				adapterViewHolder.ivMore.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	static class AdapterViewHolder {

		TextView tvName;
		ImageView ivMore;
	}
}
