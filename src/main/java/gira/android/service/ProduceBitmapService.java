package gira.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import gira.android.GirandroidApplication;
import gira.android.GirandroidConfig;
import gira.android.GirandroidDatabase;
import gira.android.facade.MediaFacade;
import gira.android.factory.MediaFactory;
import gira.android.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * service used to produce bitmap for search result view
 *
 */
public class ProduceBitmapService extends IntentService {
	/**
	 * The tag is passed to the worker thread name and to the wake lock below.
	 */
	private static final String TAG = DownloadService.class.getSimpleName();
	/** used to identify a bitmap is being created */
	public static Map<Long, Boolean> idMap = Collections.synchronizedMap(new HashMap<Long, Boolean>());
	/**
	 * Static, so it can be assigned before the service is created; onCreate only fills it when it
	 * is null or empty.
	 */
	public static String BITMAP_URL = null;
	/** intent action used to request create a bitmap for a picture file */ 
	public final static String ACTION_CREATE_BITMAP = "gira.intent.action.CREATE_BITMAP";
	/** intent action sent out when a bitmap task is completed */
	public final static String ACTION_CREATE_BITMAP_COMPLETED = "gira.intent.action.CREATE_BITMAP_COMPLETED";
	//file utils
	private FileUtils fileUtils;
	
	private ExecutorService executorService;
	private MediaFacade mediaFacade = null;
	
	public ProduceBitmapService() {
		super(TAG);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		fileUtils = new FileUtils(this);
		//max thread is 10
		executorService = Executors.newFixedThreadPool(10);
		MediaFactory mediaFactory = (MediaFactory)(((GirandroidApplication)getApplication()).getGirandroidFactory(" MEDIA_FACTORY"));
		mediaFacade = (MediaFacade)mediaFactory.getFacade();
		if(BITMAP_URL == null || BITMAP_URL.equals("")) {
			BITMAP_URL = "http://images.example/GiraImage/bitmapcache/";
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown() stops new tasks but lets queued and running tasks finish.
		executorService.shutdown();
	}	

	/**
	 * create a bitmap for a picture
	 * @param intent intent carrying the picture id
	 */
	synchronized public void createBitmapOfPicture(Intent intent) {
		final long id = intent.getLongExtra("id", -1);
		if(id != -1){
			System.out.println(" "+id + " is in the map : " + idMap.containsKey(id));
			if(!idMap.containsKey(id)) {
				idMap.put(id, false);
				executorService.execute(new Runnable(){

					@Override
					public void run() {
						createBitmap(id);
					}});
			}
		}
	}
	
	/**
	 * With the picture file on the device, a 108x108 thumbnail is decoded from it; otherwise a
	 * ready-made one is downloaded from BITMAP_URL + id. Both paths write "<id>_tmp" first and
	 * then rename it to "<id>".
	 */
	public void createBitmap(long fileId){
		//TODO check if this picture has existing bitmap
		String filepath = GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator
				+ "media" + File.separator + fileId;
		
		//check if the file in the phone
		File file = new File(filepath);
		if(file.exists()) {		
			// get bitmap
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass fills only outWidth and outHeight and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filepath, opts);
			// The pixel cap is 128*128 = 16384. For 2048x1536: sqrt(3145728 / 16384) = 13.86,
			// which rounds to 14 and then to 16, so the image decodes at 128x96.
			opts.inSampleSize = computeSampleSize(opts, -1, 128*128);
			opts.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filepath, opts);
			Bitmap thumbnail = null;
			
			System.out.println("thumbnail bitmap "+file.getName() +(bitmap == null));
			// create thumbnail
			if(bitmap != null){
				thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 108, 108);
			}
			// recycle bitmap
			if(bitmap != null && !bitmap.isRecycled()){
				// Frees the full decode's pixel memory before the file is written.
				bitmap.recycle();
			}
			//save to disk
			File fileDir = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator +"bitmapcache");
			if(!fileDir.exists()){
				fileDir.mkdirs();
			}
			if(thumbnail != null){
				String thumbnailPath = fileDir+File.separator+fileId+"_tmp";
				File thumbnailFile = new File(thumbnailPath);
				try {
					FileOutputStream fos = new FileOutputStream(thumbnailFile);
					thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(thumbnailFile.exists()){
					thumbnailFile.renameTo(new File(fileDir+File.separator+fileId));
					System.out.println("extract bitmap " + fileId + " success");
				}else{
					// Removing the id lets a later request try again.
					idMap.remove(fileId);
				}
				
				// send out update message
				Intent intent = new Intent(ACTION_CREATE_BITMAP_COMPLETED);
				intent.putExtra("bitmapId", fileId);
				sendBroadcast(intent);
			}else{
				idMap.remove(fileId);
			}
			// recycle thumbnail
			if(thumbnail != null && !thumbnail.isRecycled()){
				thumbnail.recycle();
			}
		}else{
			//download from server
			String url = BITMAP_URL+fileId;
			//download
			if(download(url)){
				// download() saved the file under "bitmapcache" with the name "<id>_tmp".
				File newFile = new File(GirandroidConfig.DOWNLOAD_ROOT_DIRECTORY + File.separator +"bitmapcache"+ File.separator+fileId+"_tmp");
				if(newFile.exists()){
					newFile.renameTo(new File(newFile.getAbsolutePath().replace(fileId + "_tmp", fileId+"")));
				}else{
					idMap.remove(fileId);
				}
				// send out update message
				Intent intent = new Intent(ACTION_CREATE_BITMAP_COMPLETED);
				intent.putExtra("bitmapId", fileId);
				sendBroadcast(intent);
			}else{
				idMap.remove(fileId);
			}
		}
	}
	
	/**
	 * download the image to local directory
	 * @param url
	 * @return
	 */
	private boolean download(String url) {
		boolean result = true;	
		// lock for wake
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wakeLock.acquire();
		try {
			// get local file name from url
			int last = url.lastIndexOf("/");
			// Requires at least one character after the last "/". A URL that ends in "/" or has no
			// "/" fails.
			if (last >= 0 && last < url.length() - 1) {
				String filename = url.substring(last + 1, url.length());
				// do downloading
				if(!checkNetwork()){
					result = false;
				}else if (fileUtils.download("bitmapcache", filename+"_tmp", url, null)) {
					System.out.println("download"+url+"success");
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		} finally {
			wakeLock.release();
		}

		return result;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent.getAction().equals(ACTION_CREATE_BITMAP)) {
			createBitmapOfPicture(intent);
		} 
	}
	
	/**
	 * Returns true for any active network, whatever its type. Returns false when there is no
	 * manager or no active network.
	 */
	private boolean checkNetwork() {		
		// check available network
		ConnectivityManager connectivityManager = 
			(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			Log.w(TAG, "couldn't get connectivity manager");
		} else {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null) {
				Log.v(TAG, "network is not available");
			} else {
				int type = networkInfo.getType();
				Log.d(TAG, "Download Network Type = " + type);
				return true;
			}
		}
		return false;
	}
	
	  /**
     * Snaps to a power of 2 based on 'minSideLength' - the smallest allowable dimension of result,
     * and 'maxNumOfPixels' the maximum allowable area (number of pixels).
     */
    public static int computeSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // Values up to 8 round up to a power of two (3→4, 5→8). Larger values round up to a
        // multiple of 8 (9→16, 14→16).
        int initialSize = computeInitialSampleSize(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;

        if (initialSize <= 8) {
            for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                // keep generating next power of 2
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }
    /**
     * Computes the initial sample size based on 'minSideLength' - the smallest allowable dimension of result,
     * and 'maxNumOfPixels' the maximum allowable area (number of pixels).
     */
    public static int computeInitialSampleSize(BitmapFactory.Options options,
            int minSideLength, int maxNumOfPixels) {
        // -1 turns a constraint off. lowerBound keeps the area within maxNumOfPixels, and
        // upperBound keeps each side at least minSideLength. When the two don't overlap, the area
        // cap wins.
        double w = options.outWidth;
        double h = options.outHeight;

        int lowerBound = (maxNumOfPixels == -1) ? 1 :
        	(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
        	(int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) { // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength != -1) {
            return upperBound;
        }
        
        return lowerBound;
    }
    /**
     * 判断数据库中是否存在该表
     * @param tableName
     * @return
     */
    public boolean tableIsExist(String tableName) {  
        boolean result = false;   
        GirandroidDatabase girandroidDatabase = ((GirandroidApplication)getApplication()).getDatabase();
        if (tableName == null) {   
            return false;   
        }   
        SQLiteDatabase db = null;   
        try {   
            db = girandroidDatabase.getReadableDatabase();
            String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";   
            Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });   
            if (cursor.moveToNext()) {   
                int count = cursor.getInt(0);   
                if (count > 0) {   
                    result = true;   
                }   
            }   
        } catch (Exception e) {            
        }   
        return result;   
    }   
}
