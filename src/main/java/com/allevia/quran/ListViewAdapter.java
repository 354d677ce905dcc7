/*
 * Adapts a list of string maps into rows of song_down_layout2, each showing four text fields.
 * getView reuses a recycled row when one is passed in. It fills the English, Arabic, Juz and ayah
 * fields from the keys First, Second, Third and fourth, and styles the Arabic text with an asset
 * font and a diagonal colour gradient.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevia.hossary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter extends BaseAdapter {
	public final Activity activity;
	/**
	 * Rows are read by position and never changed here. The caller owns the list and must notify
	 * the adapter after changing it.
	 */
	public final ArrayList<HashMap<String, String>> list;

	public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
		super();
		this.activity = activity;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Only one view type exists, so any recycled row can be reused for any position.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		 
		
		View vi = convertView;
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = layoutInflater.inflate(R.layout.song_down_layout2, null);
        }
    	TextView populatedText_english = vi.findViewById(R.id.english);		 		
		TextView populatedText_arabi = vi.findViewById(R.id.arabic);			
		TextView populatedText_Juz = vi.findViewById(R.id.Juz);
		TextView populatedText_verse = vi.findViewById(R.id.ayah_number);



		// A missing key gives null, which setText shows as empty text.
		HashMap<String, String> sl = list.get(position);

		// Setting all values in listview

		populatedText_english.setText(sl.get("First"));
		populatedText_arabi.setText(sl.get("Second"));
		populatedText_Juz.setText(sl.get("Third"));
		populatedText_verse.setText(sl.get("fourth"));


		try {
			// The font is loaded from assets on every bind. Any failure in this block is ignored,
			// leaving the default font and colour.
			Typeface tf = Typeface.createFromAsset(vi.getContext().getAssets(),"fonts/tlt2.ttf");
			populatedText_arabi.setTypeface(tf);	


			int[] colors = { Color.rgb(109, 187, 203), Color.rgb(19, 89, 103)};
			float[] positions = { 0, 1 };
			Shader.TileMode mode = Shader.TileMode.CLAMP;
			// The gradient runs from (0,0) to (150,150) pixels, from the first colour to the
			// second. CLAMP keeps the end colours beyond that span.
			LinearGradient shader = new LinearGradient(0, 0, 150, 150, colors, positions, mode);
			populatedText_arabi.getPaint().setShader(shader);
		}catch (Exception e) {
		
		
			
		}



		return vi;
	}

}
