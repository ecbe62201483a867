/*
 * Backs an expandable list that shows the details of one domain object, choosing rows and views by
 * the runtime type of the subject given at construction. A journey lists its days as groups and
 * their items as children. A day lists its items as groups with no children. An item shows seven
 * fixed rows of its own fields, one of which embeds a list of its locations. A location shows an
 * information row, an image row and, only when such files exist, audio and video rows. The
 * constructor fixes the group list and the audio/video row positions, getChildrenCount sets the
 * edit-row flag that getChildView and onChildClick later read, and the click handlers open item,
 * item-edit or location screens with the clicked object and its siblings as extras.
 */
package gira.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.activity.DetailsTab;
import gira.android.activity.ItemActivity;
import gira.android.activity.ItemEditActivity;
import gira.android.activity.LocationActivity;
import gira.android.asynctask.GetRemoteLocationTask;
import gira.android.component.CustomisedListView;
import gira.android.facade.MapFacade;
import gira.android.facade.MediaFacade;
import gira.android.factory.MediaFactory;
import gira.android.util.FileUtils;
import gira.android.util.NetworkUtil;
import gira.domain.Day;
import gira.domain.GiraObject;
import gira.domain.Item;
import gira.domain.Journey;
import gira.domain.Location;
import gira.domain.MediaFile;
import gira.domain.User;
import gira.domain.map.Map;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DetailsListAdapter extends BaseExpandableListAdapter implements
	ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

    /**
     * Regular expression matched against MIME types: "image/" followed by at least one
     * non-whitespace character, so "image/png" matches and a bare "image/" does not.
     */
    public static final String MEMI_TYPE_IMAGE = "image/\\S+";
    private final GiraObject subject;
    private Context context;
    /**
     * Rows of the list, copied at construction: days for a journey, items for a day, locations for
     * an item, and empty for a location or any other subject.
     */
    private final ArrayList<GiraObject> group;
    /**
     * Row labels from a string array resource, set only when the subject is an item and indexed by
     * group position in getGroupView.
     */
    private String[] labels = null;
    /**
     * Used to size the label column; set only for item and location subjects.
     */
    WindowManager manager = null;
    public Gallery glrMediaFile;
    /**
     * Local file paths of the location's image files, filled once by the first image child view
     * built (guarded by firstFlag) and handed to every gallery adapter after that.
     */
    private ArrayList<String> Images_Path_ArrayList = new ArrayList<String>();
    private boolean firstFlag = true;
    /**
     * audioPos and videoPos both start at 2, meaning the row is absent; when a row exists its
     * group index is the value minus one.
     */
    private int audioPos = 2;
    private int videoPos = 2;
    /**
     * Set as a side effect of getChildrenCount for a journey's day; true means the last child of
     * that day is an extra edit row rather than an item.
     */
    private boolean itemEditFlag = false;// the flag to control item edit
    DetailsTab activity;

    /**
     * For item and location subjects the context must be an Activity, since it is cast to reach
     * the window manager.
     */
    public DetailsListAdapter(Context context, DetailsTab activity, GiraObject subject) {
	this.context = context;

	this.subject = subject;
	this.activity=activity;
	if (subject instanceof Journey) {
	    this.group = new ArrayList<GiraObject>(
		    ((Journey) subject).getDays());
	} else if (subject instanceof Day) {
	    this.group = new ArrayList<GiraObject>(((Day) subject).getItems());

	} else if (subject instanceof Item) {
	    this.group = new ArrayList<GiraObject>(
		    ((Item) subject).getLocations());
	    labels = context.getResources().getStringArray(
		    R.array.item_details);
	    manager = ((Activity) context).getWindowManager();

	} else if (subject instanceof Location) {
	    group = new ArrayList<GiraObject>();
	    manager = ((Activity) context).getWindowManager();
	    // The location's media files are looked up here only to decide which optional rows exist;
	    // getGroup and getChildView repeat the same lookup.
	    MediaFactory mediaFactory = (MediaFactory) (((GirandroidApplication) context
		    .getApplicationContext())
		    .getGirandroidFactory(" MEDIA_FACTORY"));
	    MediaFacade mediaFacade = (MediaFacade) mediaFactory.getFacade();

	    MediaFile[] mediaFiles = mediaFacade
		    .findMediaFilesOfLocation((Location) subject);
	    // With audio present the audio row takes index 2 and audioPos becomes 3.
	    if (FileUtils.hasMediaFilesOfType(mediaFiles,
		    "audio/.+")) {
		audioPos++;
	    }
	    if (FileUtils.hasMediaFilesOfType(mediaFiles,
		    "video/.+")) {
		// Video follows audio when both exist (videoPos 4, index 3); otherwise it takes index 2
		// itself (videoPos 3). Example: only video gives audioPos 2, videoPos 3 and three groups.
		if (audioPos != 2) {
		    videoPos = audioPos + 1;
		} else {
		    videoPos++;
		}
	    }

	} else {
	    // Any other subject type gets no rows.
	    group = new ArrayList<GiraObject>();
	}
    }

    /**
     * @return the number of groups to show.
     */
    @Override
    public int getGroupCount() {
	// An item always has seven rows; a location has the larger of the two positions, that is 2
	// with no audio or video, 3 with one of them and 4 with both.
	return subject instanceof Item ? 7

		: subject instanceof Location ? ((audioPos > videoPos) ? audioPos
			: videoPos)
			: group.size();
    }

    /**
     * @param groupPosition
     *            the position of the group
     * @return the number of children that will be shown under this group.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
	// Day, item and other subjects fall through with 0 children.
	int size = 0;
	if (subject instanceof Journey) {

	    Day day = (Day) group.get(groupPosition);

	    if (day.getItems() != null) {

		// Only when the customization_user_id resource equals 4 can a journey administrator get
		// the extra edit row; under any other value the count is exactly the number of items.
		if (context.getResources().getInteger(
			R.integer.customization_user_id) == 4) {
		    Journey journey = day.getJourney();
		    if (journey.getProp("JourneyAdministratorIds") != null) {

			// The property holds ids joined by '#', so "12#40" gives the set {"12", "40"}, and the
			// user matches when its id written as text is in that set.
			String[] JourneyAdminItems = journey.getProp(
				"JourneyAdministratorIds").split("#");
			Set<String> set = new HashSet<String>(Arrays
				.asList(JourneyAdminItems));
			User user = ((GirandroidApplication) ((Activity) context)
				.getApplication()).getUser_2();

			// display the item edit view if the user is one of
			// the journey administrators
			if (context.getResources().getBoolean(
				R.bool.customization_item_edit)
				&& set.contains(user.getId() + "")) {
			    // Writing the shared flag here means getChildView and onChildClick see the value
			    // for whichever group was counted last, so a group must be counted before its
			    // children are drawn or clicked.
			    itemEditFlag = true;
			    size = day.getItems().size() + 1;// display the
			    // item edit view
			} else {
			    itemEditFlag = false;
			    size = day.getItems().size();
			}
		    } else {// no administrator ids on the journey
			itemEditFlag = false;
			size = day.getItems().size();
		    }
		} else {// other customizations

		    itemEditFlag = false;
		    size = day.getItems().size();
		}
	    }

	} else if (subject instanceof Location) {
	    // Every location group has exactly one child, which getChildView fills with the whole
	    // content of that section.
	    switch (groupPosition) {
	    case 0:
		size = 1;
		break;
	    case 1:
		size = 1;
		break;
	    case 2:
		size = 1;
		break;

	    case 3:
		size = 1;
		break;

	    default:
		size = 1;
		break;
	    }

	}
	return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
	Object object;
	// All item rows refer to the item itself; each row shows one field of it.
	if (subject instanceof Item) {
	    object = subject;

	} else if (subject instanceof Location) {
	    MediaFactory mediaFactory = (MediaFactory) (((GirandroidApplication) context
		    .getApplicationContext())
		    .getGirandroidFactory(" MEDIA_FACTORY"));
	    MediaFacade mediaFacade = (MediaFacade) mediaFactory.getFacade();

	    MediaFile[] mediaFiles = mediaFacade
		    .findMediaFilesOfLocation((Location) subject);
	    // Positions 1 to 3 yield the location only when it has image, audio or video files
	    // respectively, and null otherwise; every other position yields the location.
	    switch (groupPosition) {
	    case 0:
		object = subject;
		break;
	    case 1:
		object = FileUtils.hasMediaFilesOfType(mediaFiles,
			MEMI_TYPE_IMAGE) ? subject : null;
		break;
	    case 2:
		object = FileUtils.hasMediaFilesOfType(mediaFiles,
			"audio/.+") ? subject : null;
		break;

	    case 3:
		object = FileUtils.hasMediaFilesOfType(mediaFiles,
			"video/.+") ? subject : null;
		break;
	    case 4:
		object = subject;
		break;
	    case 5:
		object = subject;
		break;
	    case 6:
		object = subject;
		break;

	    default:
		object = subject;
		break;
	    }
	} else {
	    // For a journey or a day the group is the day or item at that index.
	    object = group.get(groupPosition);
	}

	return object;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
	Object object = null;
	if (subject instanceof Journey) {

	    // Walks the day's items in iteration order up to the requested index; an index past the
	    // last item, such as the edit row, leaves the result null.
	    Day day = (Day) group.get(groupPosition);

	    int size = 0;
	    Iterator<Item> childItor = day.getItems().iterator();

	    while (childItor.hasNext()) {

		Item bean = childItor.next();
		if (size == childPosition) {
		    object = bean;
		    break;
		} else {
		    size++;
		}
	    }
	} else if (subject instanceof Item) {
	    // items have no children
	} else if (subject instanceof Location) {
	    object = subject;

	} else {
	    object = group.get(groupPosition);
	}
	return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
	// Ids are the positions themselves.
	return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
	return childPosition;
    }

    @Override
    public boolean hasStableIds() {
	return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {
	AdapterGroupViewHolder holder;
	// A holder is built only when a view is inflated; fields not looked up for the current subject
	// stay null, and recycled views reuse the stored holder.
	if (convertView == null) {
	    LayoutInflater layoutInflater = (LayoutInflater) context
		    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    holder = new AdapterGroupViewHolder();
	    if (subject instanceof Journey) {
		convertView = layoutInflater.inflate(R.layout.day_list_item,
			null);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		holder.ivFlag = (ImageView) convertView
			.findViewById(R.id.ivFlag);
	    } else if (subject instanceof Day) {
		convertView = layoutInflater.inflate(R.layout.item_list_item,
			null);
		holder.ivFlag = (ImageView) convertView
			.findViewById(R.id.ivItemFlag);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);

	    } else if (subject instanceof Item) {
		convertView = layoutInflater
			.inflate(R.layout.item_details_item, null);
		holder.tvLeft = (TextView) convertView
			.findViewById(R.id.tvLeft);
		holder.tvMiddle = (TextView) convertView
			.findViewById(R.id.tvMiddle);
		holder.locationsList = (CustomisedListView) convertView
			.findViewById(R.id.item_locations_list);

	    } else if (subject instanceof Location) {
		convertView = layoutInflater.inflate(
			R.layout.location_details_group, null);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.ivFlag = (ImageView) convertView
			.findViewById(R.id.ivFlag);
	    }

	    convertView.setTag(holder);
	} else {
	    holder = (AdapterGroupViewHolder) convertView.getTag();
	}
	if (subject instanceof Journey) {
	    Day day = (Day) group.get(groupPosition);

	    holder.tvName.setText(day.getName());
	    // The arrow icon follows the expanded state of the group.
	    if (isExpanded) {
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.list_item_expand_flag));
	    } else {
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.list_item_unexpand_flag));
	    }
	    if (day.getTravelDate() != null) {
		SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd");
		holder.tvDate.setText(sdf.format(day.getTravelDate()));

	    }

	} else if (subject instanceof Day) {
	    Item item = (Item) group.get(groupPosition);
	    // Item type codes 1 to 5 each select a drawable; any other code leaves whatever image the
	    // recycled view already had.
	    switch (item.getType()) {
	    case 1:
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.item_eat));
		break;
	    case 5:
		holder.ivFlag
			.setImageDrawable(context.getResources().getDrawable(
				R.drawable.item_entertainment));
		break;
	    case 2:
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.item_live));
		break;
	    case 3:
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.item_traffic));
		break;
	    case 4:
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.item_shopping));
		break;
	    }
	    holder.tvName.setText(item.getName());

	    // "kk" is the 1-24 hour field, so midnight prints as 24:00; a missing start or end leaves
	    // that side blank, for example " - 18:30".
	    SimpleDateFormat sdf = new SimpleDateFormat(
		    "kk:mm");
	    StringBuffer sb = new StringBuffer();
	    if (item.getStartTime() != null) {
		sb.append(sdf.format(item.getStartTime()));
	    }
	    sb.append(" - ");
	    if (item.getEndTime() != null) {
		sb.append(sdf.format(item.getEndTime()));
	    }
	    holder.tvTime.setText(sb.toString());

	} else if (subject instanceof Item) {
	    // Row 5 gets its label further down, with the location count appended.
	    if (groupPosition != 5)
		holder.tvLeft.setText(labels[groupPosition]);
	    // The label column is one fifth of the display width, for example 96 pixels on a display
	    // 480 pixels wide.
	    holder.tvLeft.setWidth(manager.getDefaultDisplay().getWidth() / 5);
	    if (groupPosition == 5) {
		holder.tvMiddle.setVisibility(View.GONE);
		holder.locationsList.setVisibility(View.VISIBLE);
		// A new locations adapter is attached each time row 5 is drawn; it reads the same group
		// list, which holds the item's locations.
		ItemDetailsLocationsAdapter adapter = new ItemDetailsLocationsAdapter();
		holder.locationsList.setAdapter(adapter);
		holder.locationsList.setOnItemClickListener(adapter);
		StringBuffer sb = new StringBuffer();
		sb.append(labels[groupPosition]).append("\n").append("(")
			.append(adapter.getCount()).append(")")
			.append(context.getString(R.string.item_location_unit));
		holder.tvLeft.setText(sb.toString());
	    } else {
		holder.locationsList.setVisibility(View.GONE);
		holder.tvMiddle.setVisibility(View.VISIBLE);
		SimpleDateFormat sdf1 = new SimpleDateFormat(context
			.getResources()
			.getString(R.string.item_details_dateformat));
		// For an item subject getGroup returns the subject itself, so this is the item being
		// shown.
		Item item = (Item) getGroup(groupPosition);
		String travelDate = null;
		String startTime = null;
		String endTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat(
			"kk:mm");

		if (item.getTravelDate() != null) {
		    travelDate = sdf1.format(item.getTravelDate());
		}

		if (item.getStartTime() != null) {
		    startTime = sdf.format(item.getStartTime());
		}

		if (item.getEndTime() != null) {
		    endTime = sdf.format(item.getEndTime());
		}

		if (groupPosition == 0) {
		    holder.tvMiddle.setText(item.getName());
		} else if (groupPosition == 1) {
		    holder.tvMiddle.setText(travelDate);
		} else if (groupPosition == 2) {
		    if (item.getAllDayFlag()) {
			holder.tvMiddle.setText(context.getResources()
				.getString(R.string.item_all_day));
		    } else {
			// A missing start or end time is written as the text "null" by String.valueOf and
			// append.
			holder.tvMiddle.setText(new StringBuilder(String.valueOf(startTime))
				.append(" - ").append(endTime)
				.toString());
		    }
		} else if (groupPosition == 3) {
		    // the period
		    if (item.getAllDayFlag()) {
			holder.tvMiddle.setText("");
		    } else {
			StringBuffer sb = new StringBuffer();
			// The period is the difference in whole minutes, split into hours and remainder: 135
			// minutes gives "2" with the hour unit and "15" with the minute unit, 120 gives only
			// "2" with the hour unit, and 0 gives empty text.
			long minutes = (item.getEndTimeMillis() - item
				.getStartTimeMillis()) / (60 * 1000);

			if (minutes / 60 > 0) {
			    sb.append(minutes / 60).append(
				    context.getString(R.string.hour));
			}

			if ((minutes % 60) != 0) {
			    sb.append(minutes % 60).append(
				    context.getString(R.string.minute));
			}
			holder.tvMiddle.setText(sb.toString());
		    }
		} else if (groupPosition == 4) {
		    // A remind value of -1 shows the no-alert text; any other value is shown between the
		    // prefix and suffix strings.
		    if (item == null || (item.getRemindMinutes() == -1)) {
			holder.tvMiddle.setText(context.getResources()
				.getString(R.string.item_no_alert));
		    } else {

			holder.tvMiddle.setText(new StringBuilder(context
				.getResources().getString(
					R.string.item_alert_time_prefix))
				.append(item.getRemindMinutes())
				.append(context
					.getResources()
					.getString(
						R.string.item_alert_time_suffix))
				.toString());
		    }
		} else if (groupPosition == 6) {
		    holder.tvMiddle.setText(item.getDescription());
		}
	    }
	} else if (subject instanceof Location) {
	    if (isExpanded) {
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.list_item_expand_flag));
	    } else {
		holder.ivFlag.setImageDrawable(context.getResources()
			.getDrawable(R.drawable.list_item_unexpand_flag));
	    }
	    // Rows 0 and 1 always hold information and images; audio and video labels are then placed
	    // by position below.
	    switch (groupPosition) {
	    case 0:
		holder.tvName.setText(context.getResources().getString(
			R.string.information));
		break;
	    case 1:
		holder.tvName.setText(context.getResources().getString(
			R.string.images));
		break;
	    default:
		break;
	    }

	    // The checks against 2 stop an absent row, whose index would be 1, from relabelling the
	    // image row. With only video, videoPos is 3, so index 2 gets the video label.
	    if (groupPosition == audioPos - 1 && audioPos != 2) {
		holder.tvName.setText(context.getResources().getString(
			R.string.audioes));
	    } else if (groupPosition == videoPos - 1 && videoPos != 2) {
		holder.tvName.setText(context.getResources().getString(
			R.string.videoes));
	    }

	}

	return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
	// Child views are built fresh on every call; the convertView passed in is not reused.
	LayoutInflater layoutInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	if (subject instanceof Journey) {
	    int j = 0;
	    Day day = (Day) group.get(groupPosition);
	    convertView = layoutInflater.inflate(R.layout.item_list_item, null);

	    ImageView ivItemFlag = (ImageView) convertView
		    .findViewById(R.id.ivItemFlag);
	    TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
	    TextView tvTime = (TextView) convertView.findViewById(R.id.tvTime);
	    // The edit row sits at the index equal to the item count, just after the last item, and
	    // shows only a hint text and a create icon.
	    if (itemEditFlag && childPosition == day.getItems().size()) {
		tvTime.setText(context.getResources().getString(
			R.string.item_edit_only_manager));
		ivItemFlag.setImageDrawable(context.getResources().getDrawable(
			R.drawable.item_create));
		return convertView;
	    }
	    // Linear scan to the item at childPosition, in the same order as getChild.
	    for (Item item : day.getItems()) {
		if (j == childPosition) {
		    tvName.setText(item.getName());
		    if (item.getAllDayFlag()) {
			tvTime.setText(context.getResources().getString(
				R.string.item_all_day));
		    } else {

			SimpleDateFormat sdf = new SimpleDateFormat(
				"kk:mm");
			StringBuffer sb = new StringBuffer();
			if (item.getStartTime() != null) {
			    sb.append(sdf.format(item.getStartTime()));
			}
			sb.append(" - ");
			if (item.getEndTime() != null) {
			    sb.append(sdf.format(item.getEndTime()));
			}

			String itemTime = sb.toString();
			if (item.getAllDayFlag()) {
			    itemTime = context.getResources().getString(
				    R.string.all_day_label);
			}
			tvTime.setText(itemTime);

		    }

		    // Same type-to-drawable mapping as the day group view.
		    switch (item.getType()) {
		    case 1:
			ivItemFlag.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.item_eat));
			break;
		    case 5:
			ivItemFlag
				.setImageDrawable(context
					.getResources()
					.getDrawable(
						R.drawable.item_entertainment));
			break;
		    case 2:
			ivItemFlag.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.item_live));
			break;
		    case 4:
			ivItemFlag.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.item_shopping));
			break;
		    case 3:
			ivItemFlag.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.item_traffic));
			break;

		    }

		    break;
		}
		j++;

	    }

	} else if (subject instanceof Item) {
	    // Item rows have no children, so no view is returned.
	    convertView = null;
	} else if (subject instanceof Location) {
	    // Each location child is a new container holding only the content of its section.
	    LinearLayout layout = new LinearLayout(context);

	    switch (groupPosition) {
	    case 0:
		TextView textView = new TextView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = 10;
		lp.topMargin = 10;
		lp.rightMargin = 10;
		lp.leftMargin = 10;
		textView.setLayoutParams(lp);

		// The description is rendered as HTML, and Linkify.ALL makes web addresses, email
		// addresses, phone numbers and map addresses clickable; a missing description shows a
		// placeholder string.
		textView.setAutoLinkMask(Linkify.ALL);
		textView.setLineSpacing(3.4f, 1f);
		String des = ((Location) subject).getPlace().getDescription();
		if (des != null) {
		    textView.setText(Html.fromHtml(des));
		} else {
		    textView
			    .setText(context.getString(R.string.upcoming_soon));
		}

		layout.addView(textView);

		break;
	    case 1:

		// The gallery is stored in the public field glrMediaFile and replaced each time this child
		// is built.
		glrMediaFile = new Gallery(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(5, 0, 5, 0);
		glrMediaFile.setLayoutParams(lp1);
		glrMediaFile.setSpacing(10);
		glrMediaFile.setBackgroundDrawable(context.getResources()
			.getDrawable(R.drawable.location_details_item_bg));

		MediaFactory mediaFactory = (MediaFactory) (((GirandroidApplication) context
			.getApplicationContext())
			.getGirandroidFactory(" MEDIA_FACTORY"));
		MediaFacade mediaFacade = (MediaFacade) mediaFactory
			.getFacade();

		MediaFile[] mediaFiles = mediaFacade
			.findMediaFilesOfLocation((Location) subject);

		// collect the local paths of the image files only once
		if (firstFlag) {
		    int count = mediaFiles.length;
		    for (int i = 0; i < count; i++) {
			// Each local path is the download root, then "media", then the file id; only files
			// whose MIME type is present and matches the image pattern are kept.
			File imagefile = new File(
				GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY
					+ File.separator + "media"
					+ File.separator + mediaFiles[i].getId());

			if (mediaFiles[i].getMimeType() != null
				&& mediaFiles[i].getMimeType().matches(
					MEMI_TYPE_IMAGE)) {
			    Images_Path_ArrayList.add(imagefile.toString());
			}

		    }

		    firstFlag = false;
		}
		MediaFileAdapter ma = new MediaFileAdapter(context,activity,
			Images_Path_ArrayList, subject);

		// The adapter filters by the image pattern and receives a flag that is true when the
		// subject's client status equals 4.
		ma.setMediaFiles(mediaFiles, MEMI_TYPE_IMAGE,
			subject.getClientStatus() == 4);

		glrMediaFile.setAdapter(ma);
		// Starts the gallery at the middle entry, for example index 2 of 5.
		glrMediaFile.setSelection(ma.getCount() / 2);
		glrMediaFile.setOnItemClickListener(ma);
		// With no image entries a bordered placeholder text replaces the gallery.
		if (ma.getCount() != 0) {
		    layout.addView(glrMediaFile);
		} else {
		    TextView noImageText = new TextView(context);
		    LinearLayout.LayoutParams imagePlaceParams = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.FILL_PARENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
		    imagePlaceParams.bottomMargin = 10;
		    imagePlaceParams.topMargin = 10;
		    imagePlaceParams.rightMargin = 10;
		    imagePlaceParams.leftMargin = 10;
		    noImageText.setLayoutParams(imagePlaceParams);
		    noImageText
			    .setText(context
				    .getString(R.string.location_no_related_image));

		    noImageText.setBackgroundResource(R.drawable.txtbox_bg);
		    layout.addView(noImageText);
		}
		break;
	    default:
		break;
	    }

	    // Audio and video use the same positions as getGroupView, so the content matches the label
	    // on the group above it.
	    if (groupPosition == audioPos - 1 && audioPos != 2) {
		CustomisedListView listView = new CustomisedListView(context);

		MediaFactory mediaFactory1 = (MediaFactory) (((GirandroidApplication) context
			.getApplicationContext())
			.getGirandroidFactory(" MEDIA_FACTORY"));
		MediaFacade mediaFacade1 = (MediaFacade) mediaFactory1
			.getFacade();

		MediaFile[] mediaFiles1 = mediaFacade1
			.findMediaFilesOfLocation((Location) subject);

		// Audio and video adapters get no path list and no subject, only the files filtered by the
		// audio or video pattern.
		MediaFileAdapter adapter = new MediaFileAdapter(context,activity,
			null, null);

		adapter.setMediaFiles(mediaFiles1, "audio/.+",
			subject.getClientStatus() == 4);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setDivider(context.getResources().getDrawable(
			R.drawable.dashedline));

		listView.setBackgroundDrawable(context.getResources()
			.getDrawable(R.drawable.location_details_item_bg));

		// An empty audio list is replaced by a placeholder text with the same margins as the other
		// sections.
		if (adapter.getCount() != 0) {
		    layout.addView(listView);
		} else {
		    TextView noAudioText = new TextView(context);

		    LinearLayout.LayoutParams audioPlaceParams = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.FILL_PARENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
		    audioPlaceParams.bottomMargin = 10;
		    audioPlaceParams.topMargin = 10;
		    audioPlaceParams.rightMargin = 10;
		    audioPlaceParams.leftMargin = 10;
		    noAudioText.setLayoutParams(audioPlaceParams);
		    noAudioText.setText(context
			    .getString(R.string.location_no_related_audio));

		    noAudioText.setBackgroundResource(R.drawable.txtbox_bg);
		    layout.addView(noAudioText);
		}
	    } else if (groupPosition == videoPos - 1 && videoPos != 2) {
		CustomisedListView listView = new CustomisedListView(context);

		MediaFactory mediaFactory1 = (MediaFactory) (((GirandroidApplication) context
			.getApplicationContext())
			.getGirandroidFactory(" MEDIA_FACTORY"));
		MediaFacade mediaFacade1 = (MediaFacade) mediaFactory1
			.getFacade();

		MediaFile[] mediaFiles1 = mediaFacade1
			.findMediaFilesOfLocation((Location) subject);

		// Same as the audio section but filtered by the video pattern, with its own empty-state
		// text.
		MediaFileAdapter adapter = new MediaFileAdapter(context,activity,
			null, null);

		adapter.setMediaFiles(mediaFiles1, "video/.+",
			subject.getClientStatus() == 4);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setDivider(context.getResources().getDrawable(
			R.drawable.dashedline));
		listView.setBackgroundDrawable(context.getResources()
			.getDrawable(R.drawable.location_details_item_bg));
		if (adapter.getCount() != 0) {
		    layout.addView(listView);
		} else {
		    TextView noAudioText = new TextView(context);

		    LinearLayout.LayoutParams audioPlaceParams = new LinearLayout.LayoutParams(
			    LinearLayout.LayoutParams.FILL_PARENT,
			    LinearLayout.LayoutParams.WRAP_CONTENT);
		    audioPlaceParams.bottomMargin = 10;
		    audioPlaceParams.topMargin = 10;
		    audioPlaceParams.rightMargin = 10;
		    audioPlaceParams.leftMargin = 10;
		    noAudioText.setLayoutParams(audioPlaceParams);
		    noAudioText.setText(context
			    .getString(R.string.location_no_related_video));

		    noAudioText.setBackgroundResource(R.drawable.txtbox_bg);
		    layout.addView(noAudioText);
		}
	    }

	    convertView = layout;

	} else {
	    convertView = null;
	}

	return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
	// Children of day and item subjects are not selectable; journey and location children are.
	return ((subject instanceof Day) || (subject instanceof Item)) ? false
		: true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
	    int groupPosition, int childPosition, long id) {
	boolean isClick = false;
	if (subject instanceof Journey) {

	    // The edit row is the last child, so this branch is reached only when getChildrenCount for
	    // this group included it.
	    if (itemEditFlag
		    && childPosition == getChildrenCount(groupPosition) - 1&&context.getResources()
					.getBoolean(R.bool.customization_item_edit)&&itemEditFlag) {

		// To the item edit activity
		List<GiraObject> itemSubjects = new ArrayList<GiraObject>();
		// Collects the day's items, without the edit row, as the list passed to the edit screen.
		for (int i = 0; i < getChildrenCount(groupPosition) - 1; i++) {
		    Item item = (Item) getChild(groupPosition, i);
		    itemSubjects.add(item);

		}
		Intent intent = new Intent(activity, ItemEditActivity.class);

		boolean creatItemFlag = true;
		intent.putExtra("creatitemflag", creatItemFlag);
		intent.putExtra("subjects", (ArrayList) itemSubjects);
		// currentIndex is one less than the edit row's index, which is the index of the last item.
		intent.putExtra("currentIndex", childPosition - 1);
		// Started for a result, so the details tab receives a callback when the edit screen
		// finishes.
		activity.startActivityForResult(intent, 289);
	    } else {

		// To the Item activity

		List<GiraObject> itemSubjects = new ArrayList<GiraObject>();
		// Passes every item of the day so the item screen can move between them, starting at the
		// clicked one.
		for (int i = 0; i < ((Day) group.get(groupPosition)).getItems().size(); i++) {
		    Item item = (Item) getChild(groupPosition, i);
		    itemSubjects.add(item);

		}
		Intent intent = new Intent(context, ItemActivity.class);
		intent.putExtra("subjects", (ArrayList) itemSubjects);
		intent.putExtra("currentIndex", childPosition);
		context.startActivity(intent);
	    }
	    // Returning true marks the click as handled for journey children.
	    isClick = true;
	} else if (subject instanceof Item) {
	    isClick = false;
	}

	return isClick;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
	    int groupPosition, long id) {
	boolean isClick = false;
	// For a day the groups are its items, so a click opens the item screen with every item and the
	// clicked index; returning true keeps the group from expanding.
	if (subject instanceof Day) {
	    // To the Item activity

	    List<GiraObject> itemSubjects = new ArrayList<GiraObject>();
	    for (int i = 0; i < getGroupCount(); i++) {
		Item item = (Item) getGroup(i);
		itemSubjects.add(item);

	    }
	    Intent intent = new Intent(context, ItemActivity.class);
	    intent.putExtra("subjects", (ArrayList) itemSubjects);
	    intent.putExtra("currentIndex", groupPosition);
	    context.startActivity(intent);

	    isClick = true;
	} else if (subject instanceof Location) {

	    // Location groups return false so the list expands and collapses them as usual.
	    isClick = false;

	}
	return isClick;
    }

    /**
     * Group holder
     */
    private static class AdapterGroupViewHolder {
	public TextView tvName;
	public TextView tvTime;
	public TextView tvDate;
	public TextView tvLeft;
	public TextView tvMiddle;
	public ImageView ivFlag;
	public CustomisedListView locationsList;
    }

    /**
     * The location adapter for expandableListView in itemDetails
     */
    private class ItemDetailsLocationsAdapter extends BaseAdapter implements
	    AdapterView.OnItemClickListener {
	/**
	 * Holds the last location drawn by getView; onItemClick uses a local of its own instead.
	 */
	Location location = null;

	public ItemDetailsLocationsAdapter() {

	}

	@Override
	public int getCount() {
	    // Counts the outer adapter's group, which for an item subject holds its locations.
	    return group != null ? group.size() : 0;
	}

	@Override
	public Object getItem(int groupPosition) {
	    return group.get(groupPosition);
	}

	@Override
	public long getItemId(int groupPosition) {
	    return groupPosition;
	}

	@Override
	public View getView(int groupPosition, View convertView, ViewGroup parent) {
	    // A row is inflated fresh for every position; its text is the one-based number and the
	    // name, so position 0 shows "1. " before the location's name.
	    View view = ((Activity) context).getLayoutInflater().inflate(
		    R.layout.item_details_locationlist_item, null);
	    ImageView ivLocation = (ImageView) view
		    .findViewById(R.id.ivLocation);
	    TextView tvLocation = (TextView) view
		    .findViewById(R.id.tv_location);

	    location = (Location) group.get(groupPosition);
	    tvLocation.setText(groupPosition + 1 + ". " + location.getName());
	    // Place type codes 1 to 17 each select an icon; any other code leaves the image as
	    // inflated.
	    switch (location.getPlace().getType()) {
	    case 1:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_restaurant));
		break;
	    case 2:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_hotel));
		break;
	    case 3:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_station));
		break;
	    case 8:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_store));
		break;
	    case 4:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_shop));
		break;
	    case 5:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_entertainment));
		break;
	    case 6:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_garden));
		break;
	    case 7:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_sceneryspot));
		break;
	    case 9:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_wc));
		break;
	    case 10:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_park));
		break;
	    case 11:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_sale));
		break;
	    case 12:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_entrance));
		break;
	    case 13:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_medical));
		break;
	    case 14:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_tourservice));
		break;
	    case 16:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_police));
		break;
	    case 17:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_gas));
		break;
	    case 15:
		ivLocation.setImageDrawable(context.getResources().getDrawable(
			R.drawable.place_traffic_stop));
		break;
	    default:
		break;
	    }
	    return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {

	    Location location = (Location) getItem(position);

	    MapFacade mapFacade = (MapFacade) (((GirandroidApplication) context
		    .getApplicationContext()).getGirandroidFactory(
		    " MAP_FACTORY").getFacade());

	    // A one-element set is built because the map lookup takes a set of locations.
	    Set<Location> locations = new LinkedHashSet<Location>();
	    locations.add(location);
	    Map[] maps = mapFacade.getMapsOfLocations(locations);
	    // The location is fetched remotely only when it has a DOWNLOADMAPID property, no local map
	    // covers it, and getNetworkType does not return -1; otherwise the location screen opens at
	    // once with that single location.
	    if ((location.getProp("DOWNLOADMAPID") != null)
		    && (maps == null || maps.length == 0)
		    && NetworkUtil.getNetworkType(context) != -1) {
		new GetRemoteLocationTask(context)
			.execute(new Long[] { location.getId() });
	    } else {
		List<GiraObject> itemSubjects = new ArrayList<GiraObject>();
		itemSubjects.add(location);
		Intent intent = new Intent(context, LocationActivity.class);
		intent.putExtra("subjects", (ArrayList) itemSubjects);
		context.startActivity(intent);
	    }
	}

    }

}
