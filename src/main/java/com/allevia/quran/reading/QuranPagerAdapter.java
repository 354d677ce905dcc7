/*
 * Supplies ViewPager pages, each an image decoded from the file path in QuranPage.pageImage and
 * tinted with a colour matrix. instantiateItem inflates the page layout and decodes the bitmap
 * through the content resolver. It then applies MASK_WHITE or MASK_BLACK, wires the shared click
 * listener to the image and shows one of two border views before adding the page to the pager.
 * destroyItem removes the page again. The page view is its own key object, so isViewFromObject
 * compares by identity.
 */
package com.allevia.quran.reading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.allevia.hossary.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.List;

/**
 * MASK_WHITE subtracts each colour channel from 255, so a white pixel becomes -255 + 255 = 0 and
 * black becomes 255, while alpha passes through; MASK_BLACK is the identity matrix.
 */
public class QuranPagerAdapter extends PagerAdapter {

    // Inverts the page colours
    public static final float[] MASK_WHITE = new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0
    };

    // Leaves the page colours unchanged
    public static final float[] MASK_BLACK = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0
    };

    /**
     * Created from the first collection's context and reused for later pages.
     */
    public LayoutInflater inflater;
    public List<QuranPage> pages;
    public View.OnClickListener onClickListener;
    /**
     * Only read when a page is created, so pages already built keep their earlier filter.
     */
    public boolean isColorFilterWhite = false;

    public QuranPagerAdapter(View.OnClickListener onClickListener, List<QuranPage> pages) {
        this.onClickListener = onClickListener;
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        if (inflater == null) {
            inflater = (LayoutInflater) collection.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Inflated without a parent; the view is attached by addView at the end.
        View view = inflater.inflate(R.layout.item_quran_page, null);

        ImageView imageView = view.findViewById(R.id.page_image);

        Context context = imageView.getContext();

        String path = pages.get(position).pageImage;
        Uri uri = Uri.fromFile(new File(path));

        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            // The local file Uri is opened in read mode through the content resolver; any
            // exception while opening or decoding is logged and bitmap stays null.
            parcelFileDescriptor = context.getContentResolver().
                    openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            parcelFileDescriptor.close();

        } catch (Exception e) {
            Log.e("qp_testing", "Failed to load image.", e);
        } finally {
            try {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("qp_testing", "Error closing ParcelFile Descriptor");
            }
        }

        imageView.setImageBitmap(bitmap);
        Drawable imgViewDrawable = imageView.getDrawable();
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(isColorFilterWhite ? MASK_WHITE : MASK_BLACK);
        imgViewDrawable.setColorFilter(filter);

        view.findViewById(R.id.page_image).setOnClickListener(onClickListener);
        // An odd pageAya shows the left border and hides the right: pageAya 3 gives 3 % 2 = 1, so
        // the left border is visible, while 4 shows the right one. INVISIBLE keeps the hidden
        // border's space.
        boolean isLeft = pages.get(position).pageAya % 2 != 0;

        view.findViewById(R.id.left_border).setVisibility(isLeft ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.right_border).setVisibility(isLeft ? View.INVISIBLE : View.VISIBLE);

        collection.addView(view);
        // The returned view is the object later passed to isViewFromObject and destroyItem.
        return view;
    }
}
