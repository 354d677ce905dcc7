/*
 * Adapts a list of sura maps into rows of song_down_layout4 with a number, a name, and download,
 * play and delete icons chosen by the row's isDownloaded flag. Each position has its own view
 * type, so ListView hands a recycled row back only to the position that built it. Icon taps go to
 * the RowIconClickListener given at construction.
 */
package com.allevia.quran;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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

/**
 * Binds sura rows with download, play and delete icons. Icon taps are reported through
 * listener.onIconClick with code 1 for download and 2 for delete.
 */
public class ListViewAdapterQuranSura extends BaseAdapter {
	public final Activity activity;
	public RowIconClickListener listener;
	public final ArrayList<HashMap<String, String>> list;

	public ListViewAdapterQuranSura(Activity activity, ArrayList<HashMap<String, String>> list,RowIconClickListener listener) {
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
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The type equals the position. ListView reads the type count when the adapter is set, so
		// every position must stay below that count.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// An empty list falls back to the base count of 1, because ListView rejects a type count
		// below 1.
		if (getCount() > 0) {
            return getCount();
        }
        return super.getViewTypeCount();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = layoutInflater.inflate(R.layout.song_down_layout4, null);
		}
		TextView populatedText_Surah_Num = vi
				.findViewById(R.id.textView1);
		TextView populatedText_Surah_name = vi
				.findViewById(R.id.textView2);
		ImageView mDowload_SL = vi
				.findViewById(R.id.img_songs_online_download);
		ImageView mPlay_SL = vi
				.findViewById(R.id.img_songs_online_play);
		ImageView mDelete_SL = vi
				.findViewById(R.id.img_songs_online_delete);

		HashMap<String, String> sl = list.get(position);
		// Setting all values in listview

		populatedText_Surah_Num.setText(sl.get("First"));
		populatedText_Surah_name.setText(sl.get("Second"));
		// Boolean.valueOf is true only for "true" in any letter case. A missing key or any other
		// text counts as not downloaded.
		boolean isDownloaded = Boolean.valueOf(sl.get("isDownloaded"));

		// A reused row view is set for this row's state, downloaded or not.
		if (isDownloaded) {
			 mDowload_SL.setVisibility(View.GONE);
			 // Only visibility is set for the play icon; no click listener is attached to it in
			 // this adapter.
			 mPlay_SL.setVisibility(View.VISIBLE);
			 mDelete_SL.setVisibility(View.VISIBLE);

		} else {
			 mDowload_SL.setVisibility(View.VISIBLE);
			 mPlay_SL.setVisibility(View.GONE);
			 mDelete_SL.setVisibility(View.GONE);
		}
		 
		// Listeners are set again on every bind, so each tap reports the position the row shows
		// now.
		mDowload_SL.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				listener.onIconClick(position,1);
				}
		});
		
		
		mDelete_SL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 listener.onIconClick(position,2);  
			}
		});

		try {
			

			// The font is loaded from assets on every bind. A failure is ignored and the name
			// keeps its default font.
			Typeface tf = Typeface.createFromAsset(vi.getContext().getAssets(),"fonts/tlt2.ttf");
			populatedText_Surah_name.setTypeface(tf);
		}catch (Exception e) {
		
			
		}

		return vi;
	}

}
