/*
 * Shows a grid of locations linked to the current subject of the hosting journey activity. For a
 * Location subject it gathers every location on the maps that contain it, keeps those whose place
 * type is 7, and binds them to a GridView. Each cell shows a cached thumbnail when one exists;
 * otherwise it shows a placeholder and asks ProduceBitmapService to create the thumbnail. When
 * that service broadcasts completion, the receiver refreshes the grid so getView finds the new
 * file. The grid is rebuilt and the receiver registered in onResume and unregistered in onPause,
 * so these calls must stay paired.
 */
package gira.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.analytics.easytracking.TrackedActivity;
import com.umeng.analytics.MobclickAgent;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.R;
import gira.android.facade.MapFacade;
import gira.android.factory.MapFactory;
import gira.android.service.ProduceBitmapService;
import gira.android.util.NetworkUtil;
import gira.domain.GiraObject;
import gira.domain.Location;
import gira.domain.map.Map;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ViewTab extends TrackedActivity {
    /**
     * Image ids above this value count as having an image; 0 or less shows the generic sample
     * photo.
     */
    private static final long ID = 0;
    private MapFacade mapFacade;
    private JourneyBaseActivity parentActivity;
    
    private Location location;
    private GridView gridView;
    private ProduceBitmapBroadcastReceiver createBitmapReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_view );
        gridView = (GridView)findViewById(R.id.locationGridView);
        mapFacade = (MapFacade) ((MapFactory)((GirandroidApplication)getApplication())
        		.getGirandroidFactory(" MAP_FACTORY")).getFacade();
        // getParent is cast to JourneyBaseActivity, so this activity must be hosted inside one. A
        // subject that is not a Location leaves location null, and layoutSubject then sets no
        // adapter.
        parentActivity = (JourneyBaseActivity)this.getParent();
        GiraObject subject = parentActivity.getCurrentSubject();
        if (subject instanceof Location) {
            location = (Location)subject;
        }
        // Created once, but registered in onResume and unregistered in onPause to match the
        // visible lifetime.
        createBitmapReceiver= new ProduceBitmapBroadcastReceiver();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Called on every resume, so the locations are reloaded and a new adapter is set each time
    	// the tab returns to the foreground.
    	layoutSubject();
    	IntentFilter intentFilter = new IntentFilter("gira.intent.action.CREATE_BITMAP_COMPLETED");
        registerReceiver(createBitmapReceiver, intentFilter);
    	MobclickAgent.onResume(this);	 
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		
		// Must balance the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(createBitmapReceiver);
		MobclickAgent.onPause(this);
	}

    private void layoutSubject() {
        if(location != null) {
            // getMapsOfLocations takes a set, so the single location is wrapped in one. The
            // locations of every returned map are then collected into a list that keeps
            // duplicates.
            Set<Location> locationSet = new HashSet<Location>();
            locationSet.add(location);
            Map[] maps = mapFacade.getMapsOfLocations(locationSet);
            ArrayList<Location> locationArray = new ArrayList<Location>();
            if(maps != null && maps.length >0 ) {
                for(Map map : maps) {
                    locationArray.addAll(map.getLocations());
                }
            }
            ArrayList<Location> filterLocationArray = new ArrayList<Location>();
            if(locationArray.size() > 0) {
                for(Location l : locationArray) {
                    // Only locations whose place type equals 7 are kept. Example: maps holding
                    // locations of types 7, 3 and 7 give a grid of two cells.
                    if(l.getPlace().getType() == 7 ) {
                        filterLocationArray.add(l);
                    }
                }
            }
            // ls stays null when the maps gave no locations. It becomes an empty array when
            // locations exist but none pass the filter. getCount returns 0 in both cases.
            Location[] ls=null;
            if(locationArray.size() >0){
                ls = new Location[filterLocationArray.size()];
                filterLocationArray.toArray(ls);
            }
            GridViewAdapter adapter = new GridViewAdapter(ls);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(adapter);
        }
    }
    
    //检查当前网络情况
  	private boolean checkNetwork() {
  		int netWorkType = NetworkUtil.getNetworkType(this);
  		// A value of -1 from NetworkUtil.getNetworkType makes this return false; any other value
  		// returns true.
  		if (netWorkType == -1) {
  			return false;
  		} else {
  			return true;
  		}
  	}
    
    private class GridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
        Location[] ls = null;

        public GridViewAdapter( Location[] ls ) {
            this.ls = ls;
        }

        @Override
        public int getCount() {
            // Null-safe so an adapter built with no locations shows an empty grid. getItem has no
            // such guard and relies on the grid asking only for positions below getCount.
            return  ls != null ? ls.length: 0;
        }

        @Override
        public Object getItem( int position ) {
            return ls[ position ];
        }

        @Override
        public long getItemId( int position ) {
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            AdapterViewHolder holder = null;
            // A recycled cell is reused with its holder, so findViewById runs only once for each
            // inflated cell.
            if( convertView == null ) {
                convertView = getLayoutInflater().inflate( R.layout.gridview_item, null);
                holder = new AdapterViewHolder();
                holder.ivLocation = (ImageView)convertView.findViewById( R.id.ivLocation );
                holder.tvLocation = (TextView)convertView.findViewById( R.id.tvLocation );
                convertView.setTag( holder );
            } else {
                holder = (AdapterViewHolder)convertView.getTag();
            }
            Location location = (Location)getItem( position );
            holder.tvLocation.setText( location.getName() );
            if(location.getImageId()>ID){
            	//先判断缓存中是否有图片
            	File file=new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY+File.separator+"bitmapcache",location.getImageId()+"");
            	System.out.println(location.getImageId()+" exists on SDCard? "+file.exists()+"     "+file.getAbsolutePath());
            	if(file.exists()){
            		//有，则用缓存中的file拼出文件流，显示在ImageView中
            		BitmapDrawable buffer = new BitmapDrawable(file.getAbsolutePath());  
    		        holder.ivLocation.setImageBitmap(buffer.getBitmap());   
    		         		        
    		        Log.d(position+"","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdcache"+file.getName()); 
    		        // Once the cached file is found, the id is removed from idMap. If that file
    		        // later disappears, the else branch can request it again.
    		        if(ProduceBitmapService.idMap.containsKey(location.getImageId())){
            			ProduceBitmapService.idMap.remove(location.getImageId());
            		}
    		     }
    		     else{
    		         holder.ivLocation.setImageDrawable( getResources().getDrawable( R.drawable.journey_sample_photo ) );
    		         
    		         //缓存中没有图片时，若media中已有原图或网络可用，且尚未请求过，则请求服务生成图片
		        	String path=GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY+File.separator+"media"+File.separator+location.getImageId();
		 	        // The source image is expected at DOWNLOAD_ROOT_DIRECTORY/media/<imageId>. A
		 	        // thumbnail is requested only if that file exists or checkNetwork reports a
		 	        // connection.
		 	        File file1=new File(path);
		 	        if(file1.exists() || checkNetwork()){
		 	        	// An id already present in idMap is not requested again, so redrawing the
		 	        	// cell does not start the service twice for the same image.
		 	        	if(!ProduceBitmapService.idMap.containsKey(location.getImageId())){
	 	        			//开启createbitmapservice请求同步图片
			        		Intent intent = new Intent("gira.intent.action.CREATE_BITMAP");
		        			intent.putExtra("id", location.getImageId());
		        			intent.setPackage(getPackageName());
		        			// The placeholder stays until the completion broadcast redraws the
		        			// grid and this cell finds the cache file.
		        			startService(intent);
			        	}
		        	}
		 	      }//end if 判断缓存是否命中
	        }
	        else{
	        	 holder.ivLocation.setImageDrawable( getResources().getDrawable( R.drawable.gridview_sample_photo ) );

	        }
            return convertView;
        }
        
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            ArrayList<GiraObject> subjects = new ArrayList<GiraObject>();
            subjects.add( (GiraObject)getItem( position ));
            // The tapped location is passed to LocationActivity as a one-element list under the
            // "subjects" extra.
            Intent intent = new Intent(ViewTab.this, LocationActivity.class);
            intent.putExtra( "subjects", subjects );
            startActivity(intent);
           
        }
        
    }
    
    static class AdapterViewHolder {
        ImageView ivLocation;
        TextView tvLocation;
    }
    
    private class ProduceBitmapBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
				// notifyDataSetChanged reruns getView for the visible cells, which now hit the
				// cache for the finished image; the intent's extras are not read.
				if("gira.intent.action.CREATE_BITMAP_COMPLETED".equals(intent.getAction())){
					GridViewAdapter adapter = (GridViewAdapter)gridView
				 .getAdapter();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
		}
    	
    }
}
