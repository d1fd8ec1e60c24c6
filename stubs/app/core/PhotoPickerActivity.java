/*
 * Stand-in for the host app's photo picker page ("photoPicker_v2"): lists the pictures of the
 * device's Pictures folder by name (with selectPicOnly=false its videos too); a tap checks one,
 * at most maxSelectCount of them; "完成" returns their paths as the ArrayList<String> "paths"
 * with RESULT_OK, leaving without it returns RESULT_CANCELED.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class PhotoPickerActivity extends Activity {

    private static final String PICTURES = ".jpg.jpeg.png.gif.webp.bmp";
    private static final String VIDEOS = ".mp4.3gp.webm";

    private final ArrayList<String> mPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean picturesOnly = !"false".equals(IntentFactory.getQueryParameter(getIntent(), "selectPicOnly"));
        final int maxCount = ClickTracker.parseIntParams(getIntent(), "maxSelectCount", Integer.MAX_VALUE);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        ArrayList<String> names = new ArrayList<String>();
        for (File file : files) {
            String name = file.getName();
            String type = name.lastIndexOf('.') < 0 ? "-" : name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT);
            if (file.isFile() && (PICTURES.contains(type) || !picturesOnly && VIDEOS.contains(type))) {
                mPaths.add(file.getPath());
                names.add(name);
            }
        }

        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                    Toast.makeText(PhotoPickerActivity.this, "最多选择" + maxCount + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(mPaths.get(i));
                    }
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("paths", picked));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done);
        setContentView(root);
    }
}
