/*
 * A full-screen image browser. newInstance packs the start position, the URL list and a save flag
 * into the arguments. onCreateView builds a black ViewPager whose adapter makes one
 * ImageViewerView per URL. When saving is allowed, a long press on a page writes its bitmap as a
 * JPEG into a tmall folder under the public Pictures directory and shows a toast naming that
 * folder.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.mobisecenhance.ReflectMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 大图浏览：左右翻页的可缩放图片，从给定的位置开始；允许保存时长按把图片存到相册。
 */
public class PicViewFragment extends Fragment {

    public static final String TAG = ReflectMap.getSimpleName(PicViewFragment.class);

    private static final String KEY_POSITION = "position";
    private static final String KEY_URLS = "imgUrls";
    private static final String KEY_SAVE_PIC = "savePic";

    /**
     * The values go in the arguments, which come back when the fragment is recreated, unlike
     * constructor fields.
     */
    public static PicViewFragment newInstance(int position, ArrayList<String> urls, boolean savePic) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putStringArrayList(KEY_URLS, urls);
        args.putBoolean(KEY_SAVE_PIC, savePic);
        PicViewFragment fragment = new PicViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read once per view creation. The adapter below closes over these final locals.
        final ArrayList<String> urls = getArguments().getStringArrayList(KEY_URLS);
        final boolean savePic = getArguments().getBoolean(KEY_SAVE_PIC);
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the image view itself, since instantiateItem returns the
                // view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pagerView, int position) {
                ImageViewerView image = new ImageViewerView(pagerView.getContext());
                image.setImageUrl(urls.get(position));
                if (savePic) {
                    image.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Returning true consumes the press, so no click follows the long
                            // press.
                            savePicture((ImageView) v);
                            return true;
                        }
                    });
                }
                // The pager shows a page only once it has been added here; returning it is not
                // enough.
                pagerView.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pagerView, int position, Object object) {
                // Pages the pager drops are removed, so only the pages near the current one stay
                // attached.
                pagerView.removeView((View) object);
            }
        });
        // Set after the adapter, because the position is checked against its count. For example,
        // position 2 with 5 URLs opens on the third image.
        pager.setCurrentItem(getArguments().getInt(KEY_POSITION));
        return pager;
    }

    private void savePicture(ImageView image) {
        // Only a bitmap drawable can be written. Any other drawable, or none yet, saves nothing.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tmall");
        // Each file is named by a server timestamp, so saves at different stamps get separate
        // files.
        File file = new File(dir, DateFormatter.getServerTimestamp() + ".jpg");
        try {
            // The mkdirs result is not checked. If the folder cannot be made, opening the stream
            // throws and lands in the catch below.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                ((BitmapDrawable) image.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // Closed in finally, so the file is released even if compress, which writes JPEG
                // at quality 90, throws.
                out.close();
            }
            // The toast names the folder, not the file.
            ToastUtils.makeText(getActivity(), "图片已保存(" + dir + ")", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // A failed write is only logged, and the user gets no message.
            Logger.e(TAG, "cannot save " + file, e);
        }
    }
}
