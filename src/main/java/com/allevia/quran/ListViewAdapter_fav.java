/*
 * Adapts a list of string maps into rows of song_down_layout3 with three text fields and a
 * favourite icon. The texts come from the keys First, Second and Third. Tapping the icon calls the
 * RowIconClickListener with the row's position passed as both arguments.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allevia.hossary.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdapter_fav extends BaseAdapter {
	public final Activity activity;
	public final ArrayList<HashMap<String, String>> list;
 
	public RowIconClickListener listener;
	public ListViewAdapter_fav(Activity activity, ArrayList<HashMap<String, String>> list,RowIconClickListener listener) {
		super();
		this.activity = activity;
		this.list = list;
		this.listener=listener;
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
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One layout serves every row, so a recycled view from any position is reused.
		return 1;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		View vi = convertView;
        if (convertView == null) {
            final LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = layoutInflater.inflate(R.layout.song_down_layout3, null);
        }
     	
		TextView populatedText_SL_Num =vi.findViewById(R.id.english);
		TextView populatedText_SL_name =vi.findViewById(R.id.arabic);
		TextView populateSL_filled =vi.findViewById(R.id.Juz);
		ImageView mFaviorite =vi.findViewById(R.id.img_songs_fav);
		
		 
		
		// A missing key gives null, which setText shows as empty text.
		HashMap<String, String> sl = list.get(position);
		// Setting all values in listview

		populatedText_SL_Num.setText(sl.get("First"));
		populatedText_SL_name.setText(sl.get("Second"));	
		populateSL_filled.setText(sl.get("Third"));	
		
		
		
		// Reattached on every bind so a recycled row reports the position it now shows. The
		// receiver gets that position in both arguments.
		mFaviorite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 listener.onIconClick(position,position);  
			}
		});
		
	
		
		
		return vi;
	}

}
