/*
 * Turns a complaint broadcast into a multipart HTTP POST and then shows a toast with the outcome.
 * onReceive reads the chosen journey index, the ticked type flags and the photo paths from the
 * intent extras. It joins the ticked type names with commas and builds the form fields from the
 * app's user, the selected journey and BtripComplaintActivity's static content. goAsync keeps the
 * broadcast alive while a worker thread runs post, and the toast and finish then run on the main
 * looper. post writes each field and then each photo file as a part, and only a first reply line
 * of exactly OK counts as success.
 */
package gira.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import gira.android.GirandroidApplication;
import gira.android.R;
import gira.android.activity.BtripComplaintActivity;
import gira.domain.Journey;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Sends the complaint that BtripComplaintActivity composed (the journey chosen, the types ticked, the text and
 * the photos) to the backend's complaint servlet, then tells the user the outcome.
 */
public class ComplaintBroadcastReciver extends BroadcastReceiver {
	private static final String TAG = ComplaintBroadcastReciver.class.getSimpleName();
	private static final String COMPLAINT_ACTION_URL = "http://www.travel-service.example/GiraWebServ/cp.complaintp";
	private static final String BOUNDARY = "---------7d4a6d158c9";

	@Override
	public void onReceive(final Context context, Intent intent) {
		GirandroidApplication app = (GirandroidApplication) context.getApplicationContext();
		List<Journey> journeys = BtripComplaintActivity.getComplaintJourneys(app);
		// The extra must hold a valid position in the complaint journey list, because journeys.get
		// is called with it below and the default -1 would throw there.
		int journeyIndex = intent.getIntExtra("journry_seleted_flag", -1);
		boolean[] typesSelected = intent.getBooleanArrayExtra("complaintTypeSeleted");
		final String[] photos = intent.getStringArrayExtra("photoFileStrs");
		String[] typeNames = context.getResources().getStringArray(R.array.complaint_types_str_Array);
		StringBuilder types = new StringBuilder();
		// The loop stops at the shorter array, so extra flags or extra names are ignored. For
		// example, flags {true,false,true} with names {A,B,C} give "A,C".
		for (int i = 0; i < typesSelected.length && i < typeNames.length; i++) {
			if (typesSelected[i]) {
				types.append(types.length() == 0 ? "" : ",").append(typeNames[i]);
			}
		}
		// Each row is {part name, value}, and post writes the rows as form parts in this order.
		final String[][] fields = {
				{ "userId", String.valueOf(app.getUser_2().getId()) },
				{ "journeyId", String.valueOf(journeys.get(journeyIndex).getId()) },
				{ "types", types.toString() },
				{ "content", BtripComplaintActivity.COMPLAINT_CONTENT == null ? "" : BtripComplaintActivity.COMPLAINT_CONTENT } };
		// The PendingResult lets the receiver outlive onReceive while the network call runs;
		// finish must be called once when the work is done.
		final PendingResult result = goAsync();
		new Thread() {
			public void run() {
				// post returns null on any exception, so a network or file error is shown to the
				// user as a failed submission.
				final boolean sent = "OK".equals(post(fields, photos));
				// Toasts must be shown from the main thread, so the result is handed to a Handler
				// on the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, sent ? R.string.complaint_progress_message
								: R.string.complaint_submit_defeated, Toast.LENGTH_LONG).show();
						result.finish();
					}
				});
			}
		}.start();
	}

	/**
	 * Posts the fields and photos as multipart form data.
	 *
	 * @return the first line of the answer, or null when it fails
	 */
	private static String post(String[][] fields, String[] photos) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(COMPLAINT_ACTION_URL).openConnection();
			conn.setDoOutput(true);
			// Connecting and reading each give up after 6000 ms, and post then takes its failure
			// path.
			conn.setConnectTimeout(6000);
			conn.setReadTimeout(6000);
			conn.setRequestMethod("POST");
			// Every part below is separated by this same boundary, so the header value and the
			// delimiters must match.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (String[] field : fields) {
				// Values are written raw as UTF-8, with no escaping, between the part headers and
				// a closing CRLF.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
						+ field[1] + "\r\n").getBytes("UTF-8"));
			}
			// A null array sends no photos. Null or empty entries are skipped but keep their index
			// in the name, so {"a.jpg", "", "b.jpg"} gives parts photo0 and photo2.
			for (int i = 0; photos != null && i < photos.length; i++) {
				if (photos[i] != null && photos[i].length() > 0) {
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"photo" + i
							+ "\"; filename=\"" + photos[i] + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(photos[i]);
					byte[] buffer = new byte[4096];
					// The file is streamed in 4096-byte chunks, so it is never loaded into memory
					// whole.
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
					}
					in.close();
					out.writeBytes("\r\n");
				}
			}
			// The boundary followed by "--" closes the multipart body.
			out.writeBytes("--" + BOUNDARY + "--\r\n");
			out.close();
			// Getting the input stream sends the request and waits for the reply; an error status
			// makes HttpURLConnection throw here, and the catch returns null.
			InputStream in = conn.getInputStream();
			String answer = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
			in.close();
			return answer;
		} catch (Exception e) {
			Log.e(TAG, "cannot send the complaint", e);
			return null;
		}
	}
}
