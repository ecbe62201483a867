/*
 * Lets the user pick one entry from the string array in the "options" extra, starting at the
 * "selected" index, and returns the choice as the activity result. OptionAdapter both draws the
 * rows and handles clicks: a click stores the row index in the shared selected field and redraws,
 * which moves the marker. onConfirm returns that index with RESULT_OK, and onCancel returns
 * RESULT_CANCELED with no data.
 */
package gira.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import gira.android.R;

public class OptionsActivity extends Activity{
	
	private ListView lvOptions;
	private String[] options;
	/**
	 * The current choice, shared by the adapter and onConfirm; it is 0 when the extra is absent.
	 */
	private int selected;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_activity);
		
		lvOptions = (ListView) findViewById(R.id.lvOptions);
		options = getIntent().getStringArrayExtra("options");
		selected = getIntent().getIntExtra("selected", 0);
		
		OptionAdapter adapter = new OptionAdapter();
		lvOptions.setAdapter(adapter);
		lvOptions.setOnItemClickListener(adapter);
		
	}
	
	public void onConfirm(View view){
		Intent data = new Intent();
		data.putExtra("selected", selected);
		setResult(RESULT_OK, data);
		finish();
	}
	
	public void onCancel(View view){
		setResult(RESULT_CANCELED);
		finish();
	}
	
	private class OptionAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

		@Override
		public int getCount() {
			// A missing "options" extra gives an empty list instead of a failure.
			return options==null?0:options.length;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated once and its views are kept in an AdapterViewHolder tag.
			// Recycled rows reuse the holder, and only the text and marker are reset.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.options_list_item, null);
				AdapterViewHolder holder = new AdapterViewHolder();
				holder.tvName = (TextView) convertView.findViewById(R.id.tvOptionName);
				holder.ivSelected = (ImageView) convertView.findViewById(R.id.ivOptionSelected);
				convertView.setTag(holder);
			}
			AdapterViewHolder holder = (AdapterViewHolder) convertView.getTag();
			holder.tvName.setText(options[position]);
			// Every row compares its own index with selected, so the notifyDataSetChanged call
			// after a click is enough to redraw all the markers.
			if(position == selected){
				holder.ivSelected.setImageResource(R.drawable.bg_choose_2);
			}else{
				holder.ivSelected.setImageResource(R.drawable.bg_choose_1);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			selected = position;
			notifyDataSetChanged();
		}
		
	}
	
	static class AdapterViewHolder{
		TextView tvName;
		ImageView ivSelected;
	}
}
