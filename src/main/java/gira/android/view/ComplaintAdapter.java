/*
 * Runs a complaint form as an expandable list with six fixed groups: a journey picker (group 0,
 * one child per journey name), a type title, seven toggleable complaint types, five photo slots, a
 * free-text box, and a submit button. Selections live in arrays handed in by the caller and kept
 * by reference. Every change builds a fresh adapter around those same arrays through
 * updateAdapter, and reopens group 0 if it was open. A photo slot click stores the slot in the
 * static clickFlag and opens a camera-or-gallery dialog; the result later comes back through
 * saveImagepath. Typed text goes into the static BtripComplaintActivity.COMPLAINT_CONTENT. Submit
 * checks the network, the chosen journey and at least one chosen type, then broadcasts the
 * selections.
 */
package gira.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.R;
import gira.android.activity.BtripComplaintActivity;
import gira.android.service.ProduceBitmapService;
import gira.android.util.NetworkUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serves both as the list adapter and as the single click handler for the views it inflates. Every
 * setOnClickListener call inside getGroupView points back to this instance, so onClick dispatches
 * on the view id and onChildClick handles journey rows.
 */
public class ComplaintAdapter extends BaseExpandableListAdapter implements
		ExpandableListView.OnChildClickListener, View.OnClickListener {

	/**
	 * Holds 31 to 35 for photo slots 1 to 5, or -1 before any slot is clicked, and take_results
	 * ignores dialog picks while it is -1. It is static, so it outlives the adapter instances that
	 * updateAdapter keeps replacing, and saveImagepath can still find the slot. Subtracting 31
	 * gives the array index: 33 becomes index 2.
	 */
	private static int clickFlag = -1;

	private ImageView journeyTypeIv;

	private TextView journeyName;

	private ImageView ivFlag;

	private TextView journeyNameShow;

	private ImageView complaintJourneySelectIv;

	private ImageView complaintTypeSeletIv1;
	private ImageView complaintTypeSeletIv2;
	private ImageView complaintTypeSeletIv3;
	private ImageView complaintTypeSeletIv4;
	private ImageView complaintTypeSeletIv5;
	private ImageView complaintTypeSeletIv6;
	private ImageView complaintTypeSeletIv7;

	private LinearLayout complaintTypeSeletLayout1;
	private LinearLayout complaintTypeSeletLayout2;
	private LinearLayout complaintTypeSeletLayout3;
	private LinearLayout complaintTypeSeletLayout4;
	private LinearLayout complaintTypeSeletLayout5;
	private LinearLayout complaintTypeSeletLayout6;
	private LinearLayout complaintTypeSeletLayout7;

	private ImageView complaintImage1;
	private ImageView complaintImage2;
	private ImageView complaintImage3;
	private ImageView complaintImage4;
	private ImageView complaintImage5;

	private TextView complaint_GetImage_Text1;
	private TextView complaint_GetImage_Text2;
	private TextView complaint_GetImage_Text3;
	private TextView complaint_GetImage_Text4;
	private TextView complaint_GetImage_Text5;

	private EditText complaintDetailsEditText;

	/**
	 * Target file of the latest camera capture, set in takePhoto just before the camera is
	 * launched; being public and static, it can be read without a reference to this adapter.
	 */
	public static File mCurrentPhotoFile = null;

	private Activity activity;

	private Dialog alert_dialog;

	private String[] journeys_name_str;

	/** journeys is group or self flag */
	private boolean[] journeys_is_group_flag;

	/**
	 * Set to true for each journey tapped in onChildClick and never reset here, so several entries
	 * can be true after several taps, while journry_seleted_flag keeps only the last one.
	 */
	private boolean[] journey_is_selected_array;

	/**
	 * Index into journeys_name_str of the chosen journey, or -1 for none; it gates the check
	 * marks, the group 0 title text and submission.
	 */
	private int journry_seleted_flag = -1;

	/**
	 * One flag per complaint type, read at indexes 0 to 6 to match the seven type rows; onClick
	 * toggles them and submit requires at least one true.
	 */
	private boolean[] complaintTypeSeleted;

	/**
	 * Camera output folder under the external storage root, created on first use by takePhoto.
	 */
	private final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory()
			+ "/btrip/Camera");

	/**
	 * File name generated for each slot at capture time, indexed by clickFlag - 31.
	 */
	private String[] mCurrentPhotoNames = new String[5];
	/**
	 * This initial array is replaced by the constructor's argument, so the caller's array decides
	 * the slot count; only indexes 0 to 4 map to views.
	 */
	private String[] photoFileStrs = new String[5];

	/**
	 * When true, the rebuilt text box takes focus with the cursor at the end; updateAdapter(true)
	 * from the text watcher sets it so typing keeps going across rebuilds.
	 */
	private boolean isEditing;

	/**
	 * Stores the caller's arrays without copying them, so the caller and every adapter that
	 * updateAdapter creates read and write the same selection state.
	 */
	public ComplaintAdapter(Activity context, String[] journeys_name_str,
			boolean[] journeys_is_group_flag,
			boolean[] journey_is_selected_array,
			boolean[] complaintTypeSeleted, String[] photoFileStrs,
			int journry_seleted_flag, boolean isEditing) {
		this.activity = context;
		this.journeys_name_str = journeys_name_str;
		this.journeys_is_group_flag = journeys_is_group_flag;
		this.journey_is_selected_array = journey_is_selected_array;
		this.complaintTypeSeleted = complaintTypeSeleted;
		this.photoFileStrs = photoFileStrs;
		this.journry_seleted_flag = journry_seleted_flag;
		this.isEditing = isEditing;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Only group 0 has backing data; every other group reports no children.
		if (groupPosition == 0) {
			return this.journeys_name_str[childPosition];
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		// only the journey group has child rows
		if (groupPosition == 0) {
			// A new row is inflated on every call and convertView is ignored, so journeyTypeIv,
			// journeyName and complaintJourneySelectIv end up pointing at the row built last.
			view = ((LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.complaint_object_child, null);
			this.journeyTypeIv = (ImageView) view
					.findViewById(R.id.complaint_journey_type);
			this.journeyName = (TextView) view
					.findViewById(R.id.complaint_journey_name);
			// Group journeys keep the layout's default icon; only a false flag swaps in the
			// self-journey drawable.
			if (!this.journeys_is_group_flag[childPosition]) {
				this.journeyTypeIv.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.self_journey));
			}
			this.journeyName.setText(this.journeys_name_str[childPosition]);
			// Check marks are drawn only once a journey is chosen; until then the layout's default
			// image stays. With journry_seleted_flag 2, row 2 shows checked and every other row
			// shows unchecked.
			if (this.journry_seleted_flag != -1) {
				this.complaintJourneySelectIv = (ImageView) view
						.findViewById(R.id.complaint_journey_select);
				if (childPosition == this.journry_seleted_flag) {
					complaintJourneySelectIv.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.round_checker_checked));
				} else {
					complaintJourneySelectIv.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.round_checker_no_check));
				}
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			// One child per journey name, so the name array and journeys_is_group_flag must be at
			// least this long.
			return journeys_name_str.length;
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {

		// Fixed at six, matching cases 0 to 5 in getGroupView.
		return 6;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each group is inflated fresh and convertView is overwritten. The widget fields filled
		// here are the ones onClick uses later, so they refer to the most recently built group
		// views.
		LayoutInflater layoutInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (groupPosition) {
		case 0:
			convertView = layoutInflater.inflate(R.layout.complaint_object_group, null);
			this.journeyNameShow = (TextView) convertView.findViewById(R.id.complaint_object_name_show);
			this.ivFlag = (ImageView) convertView.findViewById(R.id.complaint_expandablelistview_iv_flag);
			// The arrow drawable follows the group's expanded state.
			if(isExpanded){
				this.ivFlag.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.list_item_expand_flag));
			}else{
				this.ivFlag.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.list_item_unexpand_flag));
			}
			// The group header shows the chosen journey's name in place of the layout's default
			// text.
			if (this.journry_seleted_flag != -1) {
				this.journeyNameShow
						.setText(this.journeys_name_str[this.journry_seleted_flag]);
			}
			break;
		case 1:
			convertView = layoutInflater.inflate(
					R.layout.complaint_type_title, null);
			break;
		case 2:
			convertView = layoutInflater.inflate(
					R.layout.complaint_type_content, null);
			initComplaintTypeContentLayout(convertView);
			break;
		case 3:
			convertView = layoutInflater.inflate(
					R.layout.complaint_image, null);
			initComplaintImageLayout(convertView);
			break;
		case 4:
			convertView = layoutInflater.inflate(
					R.layout.complaint_edit_text, null);
			this.complaintDetailsEditText = (EditText) convertView
					.findViewById(R.id.complaint_edit);
			// Saved text is put back into the box unless it is null or equals the placeholder
			// string complaint_image_edittext, so the placeholder never appears as typed text.
			if (BtripComplaintActivity.COMPLAINT_CONTENT != null
					&& !BtripComplaintActivity.COMPLAINT_CONTENT.equals(activity
							.getResources().getString(
									R.string.complaint_image_edittext))) {
				this.complaintDetailsEditText
						.setText(BtripComplaintActivity.COMPLAINT_CONTENT);
			}
			// A click on the box goes to onClick, which moves the cursor to the end.
			this.complaintDetailsEditText.setOnClickListener(this);
			// Each edit is copied into COMPLAINT_CONTENT and triggers a rebuild, which is why the
			// text must live outside this instance.
			this.complaintDetailsEditText
					.addTextChangedListener(new ComplaintTextWatcher());
			// Runs after a rebuild caused by typing: it refocuses the new box and places the
			// cursor after the last character, so for "abc" the selection is 3.
			if(this.isEditing){
				this.complaintDetailsEditText.requestFocus();
				this.complaintDetailsEditText.setSelection(this.complaintDetailsEditText.getText().toString().length());
			}
			break;
		case 5:
			convertView = layoutInflater.inflate(
					R.layout.complaint_submit, null);
			Button complaintSubmit = (Button) convertView
					.findViewById(R.id.complaint_submit);
			// The submit tap reaches confermSubmit through onClick.
			complaintSubmit.setOnClickListener(this);
			break;
		default:
			break;
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, and the group and row layout never reorders, so they stay
		// stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Only journey rows are selectable, so child clicks in other groups go unhandled.
		if (groupPosition == 0) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// Records the tapped journey, checks its row at once, then rebuilds so the header name and
		// the other rows' marks refresh. Returning true tells the list the click was consumed.
		if (groupPosition == 0) {
			this.journry_seleted_flag = childPosition;
			this.journey_is_selected_array[childPosition] = true;
			// set journey image selected
			this.complaintJourneySelectIv = (ImageView) view
					.findViewById(R.id.complaint_journey_select);
			this.complaintJourneySelectIv.setImageDrawable(activity
					.getResources().getDrawable(
							R.drawable.round_checker_checked));
			// use update refresh listview display
			updateAdapter(false);
			return true;

		} else {
			return false;
		}

	}
	/**
	 * Binds the seven type rows to this listener and paints each icon from complaintTypeSeleted;
	 * it runs every time group 2 is inflated, which is how toggles persist across rebuilds.
	 */
	@SuppressWarnings("deprecation")
	private void initComplaintTypeContentLayout(View view) {

		this.complaintTypeSeletLayout1 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_1);
		this.complaintTypeSeletLayout2 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_2);
		this.complaintTypeSeletLayout3 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_3);
		this.complaintTypeSeletLayout4 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_4);
		this.complaintTypeSeletLayout5 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_5);
		this.complaintTypeSeletLayout6 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_6);
		this.complaintTypeSeletLayout7 = (LinearLayout) view
				.findViewById(R.id.compaint_type_select_layout_7);
		this.complaintTypeSeletIv1 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_1);
		this.complaintTypeSeletIv2 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_2);
		this.complaintTypeSeletIv3 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_3);
		this.complaintTypeSeletIv4 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_4);
		this.complaintTypeSeletIv5 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_5);
		this.complaintTypeSeletIv6 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_6);
		this.complaintTypeSeletIv7 = (ImageView) view
				.findViewById(R.id.compaint_type_select_iv_7);

		complaintTypeSeletLayout1.setOnClickListener(this);
		complaintTypeSeletLayout2.setOnClickListener(this);
		complaintTypeSeletLayout3.setOnClickListener(this);
		complaintTypeSeletLayout4.setOnClickListener(this);
		complaintTypeSeletLayout5.setOnClickListener(this);
		complaintTypeSeletLayout6.setOnClickListener(this);
		complaintTypeSeletLayout7.setOnClickListener(this);
		// after user operate need refresh the view selected state
		for (int i = 0; i < this.complaintTypeSeleted.length; i++) {
			// Maps index i to its icon field, so i = 3 paints complaintTypeSeletIv4. Indexes above
			// 6 fall to default, and an array shorter than 7 leaves the later icons as the layout
			// draws them.
			switch (i) {
			case 0:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv1.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv1.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 1:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv2.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv2.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 2:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv3.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv3.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 3:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv4.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv4.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 4:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv5.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv5.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 5:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv6.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv6.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			case 6:
				if (this.complaintTypeSeleted[i]) {
					complaintTypeSeletIv7.setImageDrawable(activity
							.getResources().getDrawable(R.drawable.btn_checked));
				} else {
					complaintTypeSeletIv7.setImageDrawable(activity
							.getResources().getDrawable(
									R.drawable.btn_no_check));
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Binds the five photo slots and their hint texts, dims the slots, then shows a downsampled
	 * bitmap for every slot that already has a stored path.
	 */
	private void initComplaintImageLayout(View view) {

		complaintImage1 = (ImageView) view
				.findViewById(R.id.complaint_image_camera1);
		complaintImage2 = (ImageView) view
				.findViewById(R.id.complaint_image_camera2);
		complaintImage3 = (ImageView) view
				.findViewById(R.id.complaint_image_camera3);
		complaintImage4 = (ImageView) view
				.findViewById(R.id.complaint_image_camera4);
		complaintImage5 = (ImageView) view
				.findViewById(R.id.complaint_image_camera5);
		
		// Slots start translucent and clickable; image_Show raises the alpha to full once a photo
		// is placed, so opacity marks the filled slots.
		imageView_init(complaintImage1);
		imageView_init(complaintImage2);
		imageView_init(complaintImage3);
		imageView_init(complaintImage4);
		imageView_init(complaintImage5);

		complaint_GetImage_Text1 = (TextView) view.findViewById(R.id.complaint_getimage1);
		complaint_GetImage_Text2 = (TextView) view.findViewById(R.id.complaint_getimage2);
		complaint_GetImage_Text3 = (TextView) view.findViewById(R.id.complaint_getimage3);
		complaint_GetImage_Text4 = (TextView) view.findViewById(R.id.complaint_getimage4);
		complaint_GetImage_Text5 = (TextView) view.findViewById(R.id.complaint_getimage5);
		// A null or empty path leaves the slot dim with its hint visible.
		for(int i=0;i<this.photoFileStrs.length;i++){
			if(this.photoFileStrs[i] != null && !this.photoFileStrs[i].equals("")){
				Bitmap bm = null;
				// This is a two-pass decode: the first pass, with inJustDecodeBounds true, fills
				// only the image dimensions into opts. ProduceBitmapService.computeSampleSize
				// turns those into inSampleSize, and the second pass decodes the pixels at that
				// reduction.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(this.photoFileStrs[i], opts);
				opts.inSampleSize = ProduceBitmapService.computeSampleSize(opts, -1, 640000);
				opts.inJustDecodeBounds = false;
				// If decoding throws OutOfMemoryError, bm stays null and image_Show still runs.
				// The slot then turns fully opaque and its hint is hidden, with no bitmap set.
				try{
					bm = BitmapFactory.decodeFile(this.photoFileStrs[i], opts);
				}catch(OutOfMemoryError e){

				}
			    // Index i maps to its image and hint view pair; indexes above 4 are ignored.
			    switch (i) {
					case 0:
						image_Show(i, complaintImage1, complaint_GetImage_Text1,bm);		
						break;
					case 1:
						image_Show(i, complaintImage2, complaint_GetImage_Text2,bm);	
						break;
					case 2:
						image_Show(i, complaintImage3, complaint_GetImage_Text3,bm);	
						break;
					case 3:
						image_Show(i, complaintImage4, complaint_GetImage_Text4,bm);	
						break;
					case 4:
						image_Show(i, complaintImage5, complaint_GetImage_Text5,bm);	
						break;
					default:
						break;
			    }
			}
		}
	}

	private void imageView_init(ImageView imageView) {
		// Alpha is on a 0 to 255 scale, so 100 draws the slot at about 39% opacity.
		imageView.setAlpha(100);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the text box, the five photo slots, the submit button and the seven
		// type rows, so the view id chooses the action.
		switch (v.getId()) {
		case R.id.complaint_edit:
			this.complaintDetailsEditText.requestFocus();
			this.complaintDetailsEditText.setSelection(this.complaintDetailsEditText.getText().toString().length());
			break;
		case R.id.complaint_image_camera1:
			// The slot code is read back after the dialog and after the activity result; for
			// example, 34 becomes index 3 in mCurrentPhotoNames and photoFileStrs.
			clickFlag = 31;
			alertDialogShow();
			break;
		case R.id.complaint_image_camera2:
			clickFlag = 32;
			alertDialogShow();
			break;
		case R.id.complaint_image_camera3:
			clickFlag = 33;
			alertDialogShow();
			break;
		case R.id.complaint_image_camera4:
			clickFlag = 34;
			alertDialogShow();
			break;
		case R.id.complaint_image_camera5:
			clickFlag = 35;
			alertDialogShow();
			break;
		case R.id.complaint_submit:
			// need send journey type photo
			confermSubmit();
			break;
		case R.id.compaint_type_select_layout_1:
			// The flag is flipped and the icon repainted at once; the rebuild then repaints the
			// rows from the same shared array.
			complaintTypeSeleted[0] = complaintTypeSeleted[0]?false:true;
			if(this.complaintTypeSeleted[0]){
				this.complaintTypeSeletIv1.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv1.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_2:
			complaintTypeSeleted[1] = complaintTypeSeleted[1]?false:true;
			if(this.complaintTypeSeleted[1]){
				this.complaintTypeSeletIv2.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv2.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_3:
			complaintTypeSeleted[2] = complaintTypeSeleted[2]?false:true;
			if(this.complaintTypeSeleted[2]){
				this.complaintTypeSeletIv3.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv3.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_4:
			complaintTypeSeleted[3] = complaintTypeSeleted[3]?false:true;
			if(this.complaintTypeSeleted[3]){
				this.complaintTypeSeletIv4.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv4.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_5:
			complaintTypeSeleted[4] = complaintTypeSeleted[4]?false:true;
			if(this.complaintTypeSeleted[4]){
				this.complaintTypeSeletIv5.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv5.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_6:
			complaintTypeSeleted[5] = complaintTypeSeleted[5]?false:true;
			if(this.complaintTypeSeleted[5]){
				this.complaintTypeSeletIv6.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv6.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		case R.id.compaint_type_select_layout_7:
			complaintTypeSeleted[6] = complaintTypeSeleted[6]?false:true;
			if(this.complaintTypeSeleted[6]){
				this.complaintTypeSeletIv7.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_checked));		
			}else{
				this.complaintTypeSeletIv7.setImageDrawable(activity.getResources().getDrawable(R.drawable.btn_no_check));	
			}
			updateAdapter(false);
			break;
		default:
			break;
		}

	}
	/**
	 * Checks in this order: a network type of -1 from NetworkUtil shows a no-network dialog; then
	 * a journey must be chosen; then at least one type. Only when all three pass are the
	 * selections broadcast.
	 */
	private void confermSubmit() {
		int netWorkType = NetworkUtil.getNetworkType(activity);
		if(netWorkType==-1){
			AlertDialog.Builder customBuilder = new AlertDialog.Builder(activity);
			customBuilder
			.setMessage(R.string.networks_not_available)
			.setPositiveButton(R.string.confirm, null);
			customBuilder.create().show();
		}else {
			// check if user has selected journey
			if (journry_seleted_flag != -1) {
				// check if user has selected complaint type
				boolean noSelectType = true;
				// The loop does not stop early; any true entry clears noSelectType.
				for (int i = 0; i < this.complaintTypeSeleted.length; i++) {
					if (this.complaintTypeSeleted[i]) {
						noSelectType = false;
					}
				}
				if(noSelectType) {
					showToast(activity.getResources().getString(
							R.string.complaint_type_is_null));
					return;
				}
				// send data via broadcast
				Intent BroadCastPicIntent = new Intent(
						"gira.android.broadcastreceiver.ComplaintBroadcastReciver");
				// If COMPLAINT_CONTENT still holds the placeholder text, it is cleared to an empty
				// string, so only text the user typed remains there.
				if (activity.getResources().getString(
						R.string.complaint_image_edittext).equals(
						BtripComplaintActivity.COMPLAINT_CONTENT)) {
					BtripComplaintActivity.COMPLAINT_CONTENT = "";
				}
				Bundle bundle = new Bundle();
				bundle.putInt("journry_seleted_flag", this.journry_seleted_flag);
				bundle.putBooleanArray("complaintTypeSeleted",
						this.complaintTypeSeleted);
				bundle.putStringArray("photoFileStrs", this.photoFileStrs);
				BroadCastPicIntent.putExtras(bundle);
				activity.sendBroadcast(BroadCastPicIntent);
			} else {
				showToast(activity.getResources().getString(
						R.string.complaint_journey_is_null));
			}
		}
		
	}

	/**
	 * Builds a list dialog from the type_of_get_photo_Arrary strings; tapping a row passes its
	 * position to take_results. The shown dialog is kept in alert_dialog so take_results can
	 * dismiss it.
	 */
	private void alertDialogShow() {
		String[] arryStr = activity.getResources().getStringArray(
				R.array.type_of_get_photo_Arrary);
		String strTitle = activity.getResources().getString(
				R.string.choice_the_type_of_get_image);
		ListView list = (ListView) LayoutInflater.from(activity).inflate(
				R.layout.alertdoalog_listview, null).findViewById(
				R.id.alertdoalog_listView);
		mListAdapter adapter = new mListAdapter(activity, arryStr);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				take_results(position);
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(strTitle);
		builder.setView(list);
		builder.setNegativeButton(activity.getResources().getString(R.string.header_back),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		// show() builds and displays the dialog whose reference alert_dialog keeps; the dialog
		// made by create() on the line above is not kept.
		alert_dialog = builder.show();
	}

	/**
	 * Position 0 opens the camera and 1 the gallery, following the order of the string array.
	 * Nothing happens unless clickFlag holds a slot code from 31 to 35.
	 */
	private void take_results(int position) {
		alert_dialog.dismiss();
		if (clickFlag == 31 || clickFlag == 32
				|| clickFlag == 33 || clickFlag == 34
				|| clickFlag == 35) {
			switch (position) {
			case 0:
				takePhoto();
				break;
			case 1:
				getPhotoFroms();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Requires mounted external storage. It creates PHOTO_DIR if needed, names the file IMG_ plus
	 * a yyyyMMdd_HHmmss timestamp plus .jpg, and asks the camera to write to that file.
	 */
	private void takePhoto() {
		// check if SD card exist
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			showToast(activity.getResources().getString(
					R.string.please_insert_SdCard_to_camera));

		} else {
			// construct photo folder
			if (!PHOTO_DIR.exists()) {
				PHOTO_DIR.mkdirs();
			}
			// generate photo files
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String timeStamp = timeStampFormat.format(new Date());
			// Two captures within the same second get the same name, because the timestamp has
			// one-second resolution.
			mCurrentPhotoNames[clickFlag - 31] = "IMG_" + timeStamp
					+ ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR,
					mCurrentPhotoNames[clickFlag - 31]);
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// store the photo to the specified file
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				activity.startActivityForResult(intent, 3023);
			} catch (ActivityNotFoundException e) {
				showToast(activity.getResources().getString(
						R.string.camera_fail));
			}
		}
	}

	/**
	 * Lets any app that supplies images return one; the activity receives it under request code
	 * 3021, and nothing is stored in this adapter until saveImagepath is called.
	 */
	private void getPhotoFroms() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intent, 3021);
	}

	private void showToast(String strMessage) {
		// Long-duration toast, centered on screen.
		Toast toast = Toast.makeText(activity, strMessage, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Called with the chosen path once a photo is obtained. It writes into the slot taken from
	 * clickFlag, so 32 writes photoFileStrs[1], and the rebuild makes initComplaintImageLayout
	 * decode and show it. clickFlag must hold a slot code first, because -1 would give index -32
	 * and throw ArrayIndexOutOfBoundsException.
	 */
	public void saveImagepath(String photoPathstr) {
		this.photoFileStrs[clickFlag - 31] = photoPathstr;
		updateAdapter(false);
	}

    /**
     * Shows the bitmap at full opacity and hides the slot's hint text.
     */
    private void image_Show(int position, ImageView imageView, TextView textView,Bitmap mBitmap){
    	imageView.setImageBitmap(mBitmap);
    	imageView.setAlpha(255);
    	textView.setVisibility(View.GONE);
    }

	/**
	 * Simple string list for the photo-source dialog; unlike the outer adapter, it reuses
	 * convertView when one is passed in.
	 */
	class mListAdapter extends BaseAdapter {
		Context context;
		String array[];

		mListAdapter(Context context, String[] array) {
			this.context = context;
			this.array = array;
		}

		public int getCount() {
			return array.length;
		}

		public Object getItem(int position) {
			return array[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.row_madapter_list_singal_choice_item, null);
			}

			TextView t_0 = (TextView) convertView
					.findViewById(R.id.simple_item_0);

			t_0.setText(array[position]);
			t_0.setTextColor(Color.BLACK);
			// setTextSize with a bare float uses scaled pixel units.
			t_0.setTextSize(20);

			return convertView;
		}
	}
	/**
	 * After each edit, copies the full text into COMPLAINT_CONTENT and rebuilds with isEditing
	 * true, so the new text box regains focus. The other two callbacks do nothing.
	 */
	class ComplaintTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editText) {
			if(editText != null){
				BtripComplaintActivity.COMPLAINT_CONTENT = editText.toString();
				updateAdapter(true);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

	}

	/**
	 * Creates a new adapter sharing the same arrays and the current journey choice, and installs
	 * it on the activity's static COMPLAINT_EXB_LISTVIEW. Only group 0's expansion is read before
	 * the swap and restored after it, since the new adapter starts with its groups collapsed.
	 */
	private void updateAdapter(boolean isEditing) {
		ComplaintAdapter complaintAdapter = new ComplaintAdapter(this.activity,
				this.journeys_name_str, this.journeys_is_group_flag,
				this.journey_is_selected_array, this.complaintTypeSeleted,
				this.photoFileStrs, this.journry_seleted_flag, isEditing);
		boolean isExpand = BtripComplaintActivity.COMPLAINT_EXB_LISTVIEW.isGroupExpanded(0);
		BtripComplaintActivity.COMPLAINT_EXB_LISTVIEW
				.setAdapter(complaintAdapter);
		if(isExpand){
			BtripComplaintActivity.COMPLAINT_EXB_LISTVIEW.expandGroup(0);
		}
	}
}
