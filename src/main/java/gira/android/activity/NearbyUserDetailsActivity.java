/*
 * Shows the details of one user, taken from a Position and a distance passed as intent extras,
 * either as a nearby user or as a team member. onCreate hides the header controls, sets the title
 * from the "nearby" flag and binds the views. onResume reads the extras again on every resume and
 * fills the views. onOpenMap passes the single position and distance on to the map activity.
 * onPhone and onMobile read the number back from the text views that onResume filled and hand it
 * to dial, which asks before starting a call.
 */
package gira.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.service.ProduceBitmapService;
import gira.domain.Position;
import gira.domain.User;

import java.io.File;
import java.util.ArrayList;

public class NearbyUserDetailsActivity extends NearByUserBaseActivity {

	/**
	 * Set in onResume from the intent extras and read again later by onOpenMap.
	 */
	Position position = null;
	Double distance = null;
	User user = null;
	boolean nearby = false;// 是用来区分是查看附近成员详情还是查看队员详情的
	TextView tvUsername = null;
	TextView tvDistance = null;
	TextView tvUserRegion = null;
	TextView tvUserSignature = null;
	TextView tvUserPhone = null;
	TextView tvUserMobile = null;
	ImageView ivUserSex = null;
	TextView tvMembership = null;
	ImageView ivMembership = null;
	ImageView ivUserIcon = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_user_details);
		// A missing extra gives false, which means team-member mode.
		nearby = getIntent().getBooleanExtra("nearby", false);
		ImageView ivLine2=(ImageView) findViewById(R.id.header_seperate_line2);
		LinearLayout ivTalk=(LinearLayout) findViewById(R.id.btnTalk);
		ImageView ivLine=(ImageView) findViewById(R.id.header_seperate_line3);
		// The talk button and its two separators are hidden in both modes, and so is the
		// position-button block below.
		ivLine2.setVisibility(View.GONE);
		ivTalk.setVisibility(View.GONE);
		ivLine.setVisibility(View.GONE);
		if (nearby) {
			setTitle(getResources().getString(R.string.nearby_user_title));
		} else {
			setTitle(getResources().getString(R.string.team_member_title));
		}
		
		LinearLayout layout = (LinearLayout)findViewById(R.id.header_position_btns);
		layout.setVisibility(View.GONE);

		tvUsername = (TextView) findViewById(R.id.tvUsername);
		tvDistance = (TextView) findViewById(R.id.tvDistance);
		tvUserRegion = (TextView) findViewById(R.id.tvUser_region);
		tvUserSignature = (TextView) findViewById(R.id.tvUser_signature);
		tvUserPhone = (TextView) findViewById(R.id.tvUser_phone);
		tvUserMobile = (TextView) findViewById(R.id.tvUser_mobile);
		ivUserSex = (ImageView) findViewById(R.id.ivUserSex);
		tvMembership = (TextView) findViewById(R.id.tvMembership);
		ivMembership = (ImageView) findViewById(R.id.ivMembership);
		ivUserIcon = (ImageView) findViewById(R.id.ivUserIcon);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The extras are read on every resume, not only at creation, so the views are refilled
		// from the same intent each time the screen comes back.
		position = (Position) getIntent().getSerializableExtra("position");
		distance = (Double) getIntent().getSerializableExtra("distance");
		if(position!=null)
			user = position.getUser();
		if(user != null){
			tvUsername.setText(user.getNickname());
			// When the distance is Double.MAX_VALUE, no distance is shown; the text only says
			// whether the position has an earth point.
			if (distance.doubleValue() == Double.MAX_VALUE) {
				if (position.getEarthPoint() == null) {
					tvDistance.setText(getResources().getString(R.string.no_position_record));
				}else{
					tvDistance.setText(getResources().getString(R.string.has_position_record));
				}
			} else {
				// This text is replaced at once by the formatted string below. The age in minutes
				// uses integer division, so an age of 150000 ms shows as 2.
				tvDistance.setText(getResources().getString(R.string.away_from_you)+distance + getResources().getString(R.string.distance_unit));
				long timeDiffMills = System.currentTimeMillis() - position.getTimeStampTimeMills();
				String text = String.format(getString(R.string.position_formatted_string), String.valueOf(distance),String.valueOf(timeDiffMills / 60000));
				tvDistance.setText(text);
			}
			if(user.getAddress() != null)
				tvUserRegion.setText(user.getAddress().getCity());
			// Sex is a Boolean: null leaves the image unchanged, true shows the male icon and
			// false the female one.
			if(user.getSex()!=null){
				if(user.getSex()){
					ivUserSex.setImageResource(R.drawable.user_male);
				}else{
					ivUserSex.setImageResource(R.drawable.user_female);
				}
			}
			
			if(nearby) { // 如果是用户点击附近成员进入的详情页面, 则隐藏管理员标识
				tvMembership.setVisibility(View.GONE);
				ivMembership.setVisibility(View.GONE);
			}
			else {
				// The "ADMINISTRATOR" property sets the badge. Empty or missing hides it, "true"
				// in any letter case shows the administrator label and icon, and any other value
				// shows the tourist label without the icon.
				String strMemberShip = user.getProp("ADMINISTRATOR");
				if(TextUtils.isEmpty(strMemberShip)) {
					tvMembership.setVisibility(View.GONE);
					ivMembership.setVisibility(View.GONE);
				}
				else {
					tvMembership.setVisibility(View.VISIBLE);
					tvMembership.setText(strMemberShip);
					if(strMemberShip.equalsIgnoreCase("true")) {
						ivMembership.setVisibility(View.VISIBLE);
						tvMembership.setText(getString(R.string.team_administrator));
						
						// Phone and mobile are set only in this branch. onPhone and onMobile dial
						// whatever these views hold and do nothing when they are empty.
						tvUserPhone.setText(user.getTelephone());
						tvUserMobile.setText(user.getMobile());
						
					} else {
						ivMembership.setVisibility(View.GONE);
						tvMembership.setText(getString(R.string.team_tourist));
					}
				} 
			}

			tvUserSignature.setText(user.getComments());
			
			
			// The avatar is looked up in the "bitmapcache" folder under the download root, in a
			// file named by the image id. When the file exists it is decoded and shown, and the id
			// is removed from ProduceBitmapService.idMap; otherwise the default icon is used.
			if(user.getImageId() > 0L){
				File f = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY +File.separator+"bitmapcache",user.getImageId()+"");
				System.out.println(user.getImageId()+" exists on SDCard? "+f.exists()+"     "+f.getAbsolutePath());
				if(f.exists()){
					BitmapDrawable bmp = new BitmapDrawable(f.getAbsolutePath());
					ivUserIcon.setImageBitmap(bmp.getBitmap());
					if(ProduceBitmapService.idMap.containsKey(user.getImageId())){
						ProduceBitmapService.idMap.remove(user.getImageId());
					}
				}else{
					ivUserIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_icon));
				}
			}else{
				ivUserIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_icon));
			}
			
		}
	}

	@Override
	public void onOpenMap(View view) {
		super.onOpenMap(view);

		// The map opens only for a position with an earth point. The single position and distance
		// are wrapped in one-element lists because the map activity receives them as the
		// "positions" and "distances" list extras; otherwise a toast is shown.
		if(position.getEarthPoint() != null) {
			ArrayList<Position> positions = new ArrayList<Position>();
			positions.add(position);
			ArrayList<Double> distances = new ArrayList<Double>();
			distances.add(distance);
			Intent intent = new Intent(NearbyUserDetailsActivity.this, NearbyUserBaiduMapActivity.class);
			intent.putExtra("positions", positions);
			intent.putExtra("distances", distances);
			startActivity(intent);
			return;
		}
		Toast.makeText(this, getString(R.string.no_member_position_suggestion), 3000).show();
	}
	
	public void onPhone(View view){
		if(!TextUtils.isEmpty(tvUserPhone.getText()))
			dial(tvUserPhone.getText().toString());
	}
	
	public void onMobile(View view){
		if(!TextUtils.isEmpty(tvUserMobile.getText()))
			dial(tvUserMobile.getText().toString());
	}
	
	/**
	 * Shows the number in a confirmation dialog. Only the confirm button starts ACTION_CALL with a
	 * "tel:" URI; cancel has a null listener and just closes the dialog.
	 */
	private void dial(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.dial_prompt, phone));
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
