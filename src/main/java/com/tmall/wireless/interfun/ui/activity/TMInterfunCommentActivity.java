/*
 * Hosts a single comment-list fragment, set up from the query parameters of the page URL that
 * opened the activity. onCreate copies those parameters into a Bundle for
 * CommentFragment.newInstance and attaches the fragment under a fixed tag. onActivityResult later
 * finds the fragment by that same tag to hand it reply results. The fragment is built only on a
 * fresh start, not when the activity is recreated from saved state.
 */
package com.tmall.wireless.interfun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import android.support.v4.app.Fragment;

import app.core.BaseActivity;
import app.core.CommentFragment;
import app.core.IntentFactory;

import com.tmall.wireless.R;

public class TMInterfunCommentActivity extends BaseActivity {

  @Override
  public String createPageSpmB() {
    return "8009593";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.tm_interfun_activity_comment);
    // On recreation the fragment manager restores the earlier fragment itself, so a new one is
    // built only on first launch; the action bar title below is likewise set only on this path.
    if(savedInstanceState==null){
      Bundle bundle = new Bundle();
      Intent intent = getIntent();
      // When the intent does not match this page URL, nothing is read and the fragment is still
      // created, with an empty Bundle.
      if(IntentFactory.isPageUrlMatch(intent, "interFunComment")){
        String appName = IntentFactory.getQueryParameter(intent, "appName");
        String sourceId = IntentFactory.getQueryParameter(intent, "sourceId");
        String type = IntentFactory.getQueryParameter(intent, "type");
        String pageSize = IntentFactory.getQueryParameter(intent, "pageSize");
        String source = IntentFactory.getQueryParameter(intent, "source");
        String canAddPic = IntentFactory.getQueryParameter(intent, "canAddPic");
        String maxPicCount = IntentFactory.getQueryParameter(intent, "maxPicCount");
        String maxCharCount = IntentFactory.getQueryParameter(intent, "maxCharCount");
        String pageTitle = IntentFactory.getQueryParameter(intent, "pageTitle");
        String autoRefresh = IntentFactory.getQueryParameter(intent, "autoRefresh");
        String refreshFrequency = IntentFactory.getQueryParameter(intent, "refreshFrequency");
        String inputHint = IntentFactory.getQueryParameter(intent, "inputHint");
        String style = IntentFactory.getQueryParameter(intent, "style");
        String showInput = IntentFactory.getQueryParameter(intent, "showInput");
        // Values are passed on as raw, unparsed strings; pageTitle is left out because it only
        // sets the title here.
        bundle.putString("appName", appName);
        bundle.putString("sourceId", sourceId);
        bundle.putString("type", type);
        bundle.putString("pageSize", pageSize);
        bundle.putString("source", source);
        bundle.putString("canAddPic", canAddPic);
        bundle.putString("maxPicCount", maxPicCount);
        bundle.putString("maxCharCount", maxCharCount);
        bundle.putString("autoRefresh", autoRefresh);
        bundle.putString("refreshFrequency", refreshFrequency);
        bundle.putString("inputHint", inputHint);
        bundle.putString("style", style);
        bundle.putString("showInput", showInput);
        // Both appName and sourceId are required: if either is null or empty, the activity closes
        // before any fragment is attached.
        if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(sourceId)){
          finish();
          return;
        }
        // A missing or empty pageTitle falls back to the default title string resource.
        if(TextUtils.isEmpty(pageTitle)){
          setActionBarTitle(getApplicationContext().getString(R.string.tm_interfun_activity_comment_title_text));
        }else{
          setActionBarTitle(pageTitle);
        }
      }
      CommentFragment commentFragment = CommentFragment.newInstance(bundle);
      // This tag must match the one looked up in onActivityResult, or reply results will not reach
      // the fragment.
      getSupportFragmentManager().beginTransaction().replace(R.id.container_comment,commentFragment,"FRAGMENT_COMMENT").commit();
    }
  }

  /**
   * The reply page that the list's popup opens answers here; the comment fragment takes it.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Fragment fragment = getSupportFragmentManager().findFragmentByTag("FRAGMENT_COMMENT");
    // Only reply results are forwarded; other request codes stop at the base class, and a missing
    // fragment is skipped.
    if (requestCode == CommentFragment.REQUEST_CODE_REPLY && fragment != null) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
