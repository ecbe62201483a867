/*
 * Builds each row of a complaint list: journey icon and name, a grid of complaint types, the
 * comment text cut to about two rows with tap-to-expand, a first-image thumbnail, the submit time,
 * and the processing status with collapsible details. Per-row state lives in arrays sized to
 * complaints.length in the constructor and indexed by position, so it survives view recycling. The
 * first getView for a position saves its first image to SD and stores the path; later binds decode
 * from that path. Tapping the thumbnail loads the row's other images into the shared Gallery, and
 * tapping any row hides that Gallery again.
 */
package gira.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import gira.android.R;
import gira.android.activity.ComplaintShowActivity;
import gira.android.service.ProduceBitmapService;
import gira.android.util.SaveImageToSd;
import gira.domain.Complaint;
import gira.domain.MediaFile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ComplaintShowListAdapter extends BaseAdapter{
	Context context;
	Complaint[] complaints;
	Gallery gallery;
	/**
	 * Scale factor used to turn the 28-unit type-grid row height into pixels.
	 */
	private float density;
	/**
	 * Per position, true while the full comment is shown rather than the truncated one.
	 */
	private boolean[] isExpanded;
	/**
	 * Per position, true when the comment was longer than two rows and got truncated; the text
	 * click listener only toggles when this is set.
	 */
	private boolean[] haveMoreComment;
	private int colorMore;
	/**
	 * One field shared by all rows, recomputed from screen width in each getView and read later by
	 * the text click listener.
	 */
	private int maxDoubleRowsLength;
	/**
	 * Fixed at construction from the activity's static screen size; it picks which
	 * characters-per-line formula getView uses.
	 */
	private boolean isLandScape;
	/**
	 * String.matches needs the whole MIME type to match, so "image/" must be followed by one or
	 * more non-whitespace characters.
	 */
	final String MEMI_TYPE_IMAGE = "image/\\S+";
	/**
	 * Per position, true until getView has tried to resolve the first image once; the download is
	 * never retried afterwards.
	 */
	boolean[] isFirstGetImage;
	/**
	 * Per position: -1 means no details toggle, 1 means details collapsed, 2 means expanded.
	 */
	int[] dealDetailsClickable;
	/**
	 * Per position, the saved local image paths with the first image at index 0, or null when the
	 * row has no image.
	 */
	ArrayList<ArrayList<String>> imagesPathArrayList;
	
	public ComplaintShowListAdapter(Context context, Complaint[] complaints, Gallery gallery, float density) {
		this.context = context;
		this.complaints = complaints;
		this.gallery = gallery;
		this.density = density;
		this.colorMore = context.getResources().getColor(R.drawable.text_more_color);
		isExpanded = new boolean[complaints.length];
		haveMoreComment = new boolean[complaints.length];
		if(ComplaintShowActivity.screenWith > ComplaintShowActivity.screenHigth){
			isLandScape = true;
		}else{
			isLandScape = false;
		}
		
		isFirstGetImage = new boolean[complaints.length];
		dealDetailsClickable = new int[complaints.length];
		for(int i = 0; i < isFirstGetImage.length; i ++){
			isFirstGetImage[i] = true;
			dealDetailsClickable[i] = -1;
		}
		// Pre-filled with nulls because ArrayList.set only works on indexes that already exist.
		imagesPathArrayList = new ArrayList<ArrayList<String>>(Collections.<ArrayList<String>>nCopies(complaints.length, null));

	}

	@Override
	public int getCount() {
		return complaints.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new row is inflated only when there is no recycled view, so every widget below
			// must be fully reset on each bind.
			convertView = inflater.inflate(R.layout.btrip_complaints_show_list_item, null);
		}
	//获取控件
		final ImageView journeyType = (ImageView) convertView.findViewById(R.id.complaint_show_journey_type);
		final TextView journeyName = (TextView) convertView.findViewById(R.id.complant_show_journey_name);
		final GridView typeGridview = (GridView) convertView.findViewById(R.id.complaint_type_gradview);
		final TextView complaintContent = (TextView) convertView.findViewById(R.id.complaint_content);
		final ImageView complaintImage = (ImageView) convertView.findViewById(R.id.complaint_show_image);
		final TextView submitTime = (TextView) convertView.findViewById(R.id.complaint_show_submit_time);
		final RelativeLayout dealDetailsLayout = (RelativeLayout) convertView.findViewById(R.id.complaint_deal_expand);
		final TextView dealPg = (TextView) convertView.findViewById(R.id.complaint_deal_progress);
		final TextView dealDescriptionMore = (TextView) convertView.findViewById(R.id.complaint_deal_comparation_more);
		final ImageView dealArrow = (ImageView) convertView.findViewById(R.id.complaint_deal_compration_arrow);
		final TextView dealDescription = (TextView) convertView.findViewById(R.id.complaint_deal_comparation_text);
		final TextView dealTime = (TextView) convertView.findViewById(R.id.complaint_deal_time);
	//给convertView 添加点击监听事件, 点击listview 后隐藏gallery
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 0 is the value of View.VISIBLE.
				if(gallery.getVisibility() == 0){
					gallery.setVisibility(View.GONE);
				}
			}
		});
	//设置logo 图片
		if(Integer.valueOf(complaints[position].getProp("JOURNEYTYPE")) == 3){
			journeyType.setImageDrawable(context.getResources().getDrawable(R.drawable.self_journey));
		}else{
			journeyType.setImageDrawable(null);
		}
	//设置行程名称
		journeyName.setText(complaints[position].getProp("JOURNEYNAME"));
	//设置投诉类型Gradview
		ArrayList<HashMap<String, Object>> typeHashMap = getComplaintType(complaints[position].getName());
		SimpleAdapter adapter = new SimpleAdapter(context, typeHashMap, R.layout.complaint_show_type_gradeview_item, 
				new String[] {"type_name"},
				new int[] {R.id.complant_show_journey_type_name});
		// Roughly 103 pixels per type cell, e.g. width 480 gives 470 / 103 = 4 columns; a width
		// below 113 gives 0 columns and the modulo below would divide by zero.
		int numColumns = (ComplaintShowActivity.screenWith - 10) / 103;
		typeGridview.setNumColumns(numColumns);
		ViewGroup.LayoutParams params = typeGridview.getLayoutParams();
		int gvLheight;
		// Height is ceil(types / columns) rows of 28 * density pixels, e.g. 5 types in 4 columns
		// at density 1.5 gives 2 * 42 = 84 px.
		if(typeHashMap.size() % numColumns == 0){
			gvLheight = (typeHashMap.size() / numColumns) * (int)(28 * density);
		}else{
			gvLheight = (typeHashMap.size() / numColumns + 1) * (int)(28 * density);
		}
		params.height = gvLheight;
		typeGridview.setLayoutParams(params);
		typeGridview.setAdapter(adapter);
	//设置投诉内容
		if(!(complaints[position].getComments() == null || "".equals(complaints[position].getComments()))){
			String complaintContentStr = complaints[position].getComments();
			int commentLength = complaintContentStr.length();
			float maxSingalLength;
			if(isLandScape){
				// Estimated characters per line: a 320-pixel portrait width gives 307 * 19 / 307 =
				// 19, a 480-pixel landscape width gives 29.
				maxSingalLength = ((ComplaintShowActivity.screenWith - 13) * 29) / 467.0f;
			}else{
				maxSingalLength = ((ComplaintShowActivity.screenWith - 13) * 19) / 307.0f;
			}
			maxDoubleRowsLength = 2 * (int) maxSingalLength;
			// With 19 per line the limit is 38: the first 34 characters are kept, the "more" text
			// is appended, and characters 39 to 41 are styled, so the appended text must be at
			// least 7 characters long or setSpan throws.
			if(commentLength > maxDoubleRowsLength){
				// Each bind restarts the row collapsed.
				isExpanded[position] = false;
				String subStr = complaintContentStr.substring(0, maxDoubleRowsLength - 4);
				subStr += context.getResources().getString(R.string.location_comment_more);
				SpannableString msp = new SpannableString(subStr);
				msp.setSpan(new AbsoluteSizeSpan(20), maxDoubleRowsLength + 1, maxDoubleRowsLength + 3, Spannable.SPAN_POINT_MARK);
				msp.setSpan(new ForegroundColorSpan(colorMore), maxDoubleRowsLength + 1, maxDoubleRowsLength + 3, Spannable.SPAN_POINT_MARK);
				complaintContent.setText(msp);
				haveMoreComment[position] = true;
			}else{
				complaintContent.setText(complaintContentStr);
				haveMoreComment[position] = false;
			}
		}else{
			complaintContent.setText(context.getResources().getString(R.string.no_complaint_text));
		}
		complaintContent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.complaint_content:
					if(haveMoreComment[position]){
						// findViewById on the clicked view returns that same TextView, since its
						// own id matches.
						TextView tv = (TextView) view.findViewById(R.id.complaint_content);
						String complaintContentStr = complaints[position].getComments();
						if(isExpanded[position]){
							isExpanded[position] = false;
							// Rebuilds the truncated text exactly as getView does, using the
							// current shared maxDoubleRowsLength.
							String subStr = complaintContentStr.substring(0, maxDoubleRowsLength - 4);
							subStr += context.getResources().getString(R.string.location_comment_more);
							SpannableString msp = new SpannableString(subStr);
							msp.setSpan(new AbsoluteSizeSpan(20), maxDoubleRowsLength + 1, maxDoubleRowsLength + 3, Spannable.SPAN_POINT_MARK);
							msp.setSpan(new ForegroundColorSpan(colorMore), maxDoubleRowsLength + 1, maxDoubleRowsLength + 3, Spannable.SPAN_POINT_MARK);
							tv.setText(msp);
						}else{
							isExpanded[position] = true;
							tv.setText(complaintContentStr);
						}
					}
					break;

				default:
					break;
				}
			}
		});
	//设置投诉图片
		final SaveImageToSd saveImage = new SaveImageToSd();
		if(isFirstGetImage[position]){
			Set<MediaFile> mediaFiles = complaints[position].getMediaFiles();
			Iterator<MediaFile> iterator = mediaFiles.iterator();
			// Only the first media file is looked at here; the others are fetched when the
			// thumbnail is tapped.
			if(iterator.hasNext()){
				ArrayList<String> subImagePathList = new ArrayList<String>();
				MediaFile mediaFile = iterator.next();
				String imageName = mediaFile.getFilename();
				if (mediaFile.getMimeType().matches(MEMI_TYPE_IMAGE)) {
					String imagePathStr = saveImage.saveImageToSd(imageName, mediaFile.getURL());
					// A null path means nothing was saved, so the thumbnail is hidden and no path
					// list is kept.
					if(imagePathStr != null){
						Bitmap bm = null;
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// Two-pass decode: the first pass reads only the bounds so
						// ProduceBitmapService can choose inSampleSize, and the second pass
						// decodes the scaled-down bitmap.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePathStr, opts);
						opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 640000);
						opts.inJustDecodeBounds = false;
						try{
							bm = BitmapFactory.decodeFile(imagePathStr, opts);
						}catch(OutOfMemoryError err){
						}
						complaintImage.setScaleType(ImageView.ScaleType.FIT_XY);
						complaintImage.setImageBitmap(bm);
						complaintImage.setVisibility(View.VISIBLE);
						subImagePathList.add(0, imagePathStr);
						imagesPathArrayList.set(position, subImagePathList);
					}else{
						complaintImage.setVisibility(View.GONE);
						imagesPathArrayList.set(position, null);
					}
				}else{
					complaintImage.setVisibility(View.GONE);
					imagesPathArrayList.set(position, null);
				}
			}else{
				complaintImage.setVisibility(View.GONE);
				imagesPathArrayList.set(position, null);
			}
			// Set whatever the outcome, so later binds rely only on imagesPathArrayList.
			isFirstGetImage[position] = false;
		}else{
			// Later binds decode again from the stored first path instead of saving the image
			// again.
			if((imagesPathArrayList.get(position) != null)&&(imagesPathArrayList.get(position).get(0) != null)){
				Bitmap bm = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imagesPathArrayList.get(position).get(0), opts);
				opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 640000);
				opts.inJustDecodeBounds = false;
				try{
					bm = BitmapFactory.decodeFile(imagesPathArrayList.get(position).get(0), opts);
				}catch(OutOfMemoryError err){
				}
				complaintImage.setImageBitmap(bm);
				complaintImage.setVisibility(View.VISIBLE);
			}else{
				complaintImage.setVisibility(View.GONE);
			}
			
		}
		complaintImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Set<MediaFile> mfs = complaints[position].getMediaFiles();
				Iterator<MediaFile> iter = mfs.iterator();
				// The first media file is skipped because its path is already at index 0.
				if(iter.hasNext()){
					iter.next();
				}
				// The size check makes the remaining image files be saved and appended only on the
				// first tap; if there is only one file the gallery shows just that image.
				if(iter.hasNext() && imagesPathArrayList.get(position).size() == 1){
					do{
						MediaFile mf = iter.next();
						String imageName = mf.getFilename();
						if (mf.getMimeType().matches(MEMI_TYPE_IMAGE)) {
							String imagePathStr = saveImage.saveImageToSd(imageName, mf.getURL());
							if(imagePathStr != null){
								imagesPathArrayList.get(position).add(imagePathStr);
							}
						}
					}while(iter.hasNext());
				}
				gallery.setSpacing(20);
				// The gallery gets a new adapter over this row's path list each tap; it stays
				// visible until a row is tapped.
				gallery.setAdapter(new ImageAdapter(context, imagesPathArrayList.get(position), gallery, density, null));
				gallery.setFadingEdgeLength(0);
				gallery.setVisibility(View.VISIBLE);
			}
		});
	//设置提交投诉的时间
		SimpleDateFormat sdfymd = new SimpleDateFormat(context.getResources().getString(R.string.item_details_dateformat));
		String sbTimeStr = complaints[position].getProp("COMMITTIME");
		if(sbTimeStr != null){
			// COMMITTIME is parsed as milliseconds since the epoch, which is what Date(long)
			// takes.
			Date sbTime = new Date(Long.parseLong(sbTimeStr));
			submitTime.setText(sdfymd.format(sbTime));
		}
	//设置投诉处理的信息
		if(complaints[position].getStatus() == 2){
			dealDetailsClickable[position] = 1;
			dealPg.setText(context.getResources().getString(R.string.complaint_status_processed));
			dealDescriptionMore.setText(context.getResources().getString(R.string.complaint_deal_detials));
			dealArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
			dealDescriptionMore.setVisibility(View.VISIBLE);
			dealArrow.setVisibility(View.VISIBLE);
			// The processing time is filled in now but stays hidden until the details are
			// expanded.
			String dlTimeStr = complaints[position].getProp("PROCESSTIME");
			if(dlTimeStr != null){
				Date dlTime = new Date(Long.parseLong(dlTimeStr));
				dealTime.setText(sdfymd.format(dlTime));
			}
			dealDescription.setVisibility(View.GONE);
			dealTime.setVisibility(View.GONE);
		}else{
			dealPg.setText(context.getResources().getString(R.string.complaint_status_processeing));
			dealDescriptionMore.setVisibility(View.GONE);
			dealArrow.setVisibility(View.GONE);
			dealDescription.setVisibility(View.GONE);
			dealTime.setVisibility(View.GONE);
		}
		dealDetailsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				TextView dealDescriptionMore = (TextView) view.findViewById(R.id.complaint_deal_comparation_more);
				ImageView dealArrow = (ImageView) view.findViewById(R.id.complaint_deal_compration_arrow);
				TextView dealDescription = (TextView) view.findViewById(R.id.complaint_deal_comparation_text);
				TextView dealTime = (TextView) view.findViewById(R.id.complaint_deal_time);
				// Rows that never had status 2 keep -1 and ignore taps; otherwise each tap flips
				// between 1 and 2 and updates the label, arrow and visibility.
				if(dealDetailsClickable[position] > 0){
					if(dealDetailsClickable[position] == 1){
						dealDescriptionMore.setText(context.getResources().getString(R.string.complaint_pack_up));
						dealArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_up));
						dealDescription.setVisibility(View.VISIBLE);
						dealTime.setVisibility(View.VISIBLE);
						dealDetailsClickable[position] = 2;
					}else if(dealDetailsClickable[position] == 2){
						dealDetailsClickable[position] = 1;
						dealDescriptionMore.setText(context.getResources().getString(R.string.complaint_deal_detials));
						dealArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_down));
						dealDescription.setVisibility(View.GONE);
						dealTime.setVisibility(View.GONE);
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Reads the type string as fixed 5-character slots and takes the first 2 characters of each,
	 * adding " :". The +1 lets the last slot be one character short: a length of 9 gives (9 + 1) /
	 * 5 = 2 slots, taken from characters 0-1 and 5-6.
	 */
	private ArrayList<HashMap<String, Object>> getComplaintType(String typeStr) {
		ArrayList<HashMap<String, Object>> typeHashMap = new ArrayList<HashMap<String,Object>>();
		int typeStrLength = typeStr.length();
		int typeCount = (typeStrLength + 1) / 5;
		for(int i = 0; i < typeCount; i ++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type_name", typeStr.substring(i * 5, i * 5 + 2) + " :");
			typeHashMap.add(map);
		}
		return typeHashMap;
	}

}
