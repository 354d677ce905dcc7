/*
 * Adapts a list of Product rows to a ListView. Each row reuses the recycled view when one is
 * given, and otherwise inflates a new one. It fills two text views from the product's name and
 * counter, and reports the product's id as the item id.
 */
package com.allevia.quran.azkar_muslem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allevia.hossary.R;
import com.allevia.quran.werd.model.Product;

import java.util.List;

/**
 * Rows of one Hisn al-Muslim category: the zikr and how many times it is said.
 */
public class AzkaarMuslemAdapter extends BaseAdapter {

    public Context mContext;
    public List<Product> mProductList;

    public AzkaarMuslemAdapter(Context mContext, List<Product> mProductList) {
        this.mContext = mContext;
        this.mProductList = mProductList;
    }

    @Override
    public int getCount() {
        return mProductList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProductList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mProductList.get(position).id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflation happens only when the list offers no recycled view, so scrolled-away rows
            // are reused.
            view = View.inflate(mContext, R.layout.item_azkar_muslem, null);
        }
        TextView tv_name = view.findViewById(R.id.tv_product_name);
        TextView tv_counter = view.findViewById(R.id.tv_counter);
        tv_name.setText(mProductList.get(position).name);
        // Concatenating onto an empty string turns the counter into text, so setText displays the
        // number instead of treating it as a resource id.
        tv_counter.setText("" + mProductList.get(position).counter);
        return view;
    }
}
