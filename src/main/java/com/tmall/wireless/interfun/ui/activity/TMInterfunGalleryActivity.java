/*
 * Shows a list of image URLs in a full-screen viewer fragment, starting at a given index. Input
 * comes either from the query of a matching page URL, where the list is a JSON array string, or
 * from intent extras. The activity closes when no URLs result.
 */
package com.tmall.wireless.interfun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.BaseActivity;
import app.core.JsonHelper;
import app.core.PicViewFragment;
import app.core.IntentFactory;

import com.tmall.wireless.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TMInterfunGalleryActivity extends BaseActivity {

  @Override
  public String createPageSpmB() {
    return "8009592";
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tm_interfun_activity_gallery);
    // Defaults for missing input: start at the first image, with saving off.
    int position = 0;
    ArrayList<String> imgUrls = null;
    boolean savePic = false;
    Intent intent = this.getIntent();
    if(IntentFactory.isPageUrlMatch(intent,"interFunGallery")) {
      String positionString = IntentFactory.getQueryParameter(intent, "position");
      if (!TextUtils.isEmpty(positionString)) {
        try {
          // A non-numeric value such as "abc" falls back to 0; the index is not checked against
          // the list's size here.
          position = Integer.parseInt(positionString);
        } catch (NumberFormatException e) {
          position = 0;
        }
      }
      String imgUrlsStr = IntentFactory.getQueryParameter(intent, "imgUrls");
      if(!TextUtils.isEmpty(imgUrlsStr)){
        JSONArray jsonArray = null;
        try {
          jsonArray = new JSONArray(imgUrlsStr);
        } catch (JSONException e) {
          jsonArray = null;
        }
        // A malformed string or an empty array leaves imgUrls null; for example, ["a.jpg","b.jpg"]
        // yields two entries.
        if(jsonArray!=null && jsonArray.length()>0){
          imgUrls = new ArrayList<String>();
          for(int i=0,size=jsonArray.length();i<size;i++){
            imgUrls.add(jsonArray.optString(i));
          }
        }
      }
      savePic = JsonHelper.parseBooleanParams(intent,"saveBitmap",false);
    }else{
      // Without a matching URL the values come from extras, and saving stays off on this path.
      position = intent.getIntExtra("position", 0);
      try{
        imgUrls = intent.getStringArrayListExtra("imgUrls");
      }catch (Exception e){
        imgUrls = null;
      }
    }
    // Both paths meet here: with no images to show, the activity closes before attaching the
    // viewer.
    if(imgUrls==null || imgUrls.size()==0){
      finish();
      return;
    }
    // After recreation the fragment manager restores the viewer, but the input checks above still
    // run and can still close the activity.
    if(savedInstanceState==null){
      PicViewFragment picViewFragment = PicViewFragment.newInstance(position,imgUrls,savePic);
      getSupportFragmentManager().beginTransaction().replace(R.id.container_picview,picViewFragment,"picViewFragment").commit();
    }
  }
}
