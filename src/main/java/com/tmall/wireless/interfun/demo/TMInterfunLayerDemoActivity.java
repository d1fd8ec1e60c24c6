/*
 * Builds a tappable list from a bundled JSON asset and, on each tap, asks the layer host to show a
 * plugin, guide, script view, bubble or reply screen. onCreate reads the asset, turns each array
 * entry into a linked chain of Item nodes with parseItem, and hands the list to CustomAdapter,
 * which renders each title as a TextView. The click listener picks one action per row by testing
 * the class name, the next link and the id in a fixed order, so the first match wins. Chained rows
 * use createPluginInfo and then an async service bind. Two fields carry state between calls:
 * mDemoPluginInfo is set before binding and read in onServiceConnected, and mShowGuideView is set
 * while rows are bound and read by the guide branch.
 */
package com.tmall.wireless.interfun.demo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseActivity;
import app.core.LayerClient;
import app.core.Logger;
import app.core.ToastUtils;
import app.core.BindCallback;
import app.core.ServiceBinder;
import app.core.DensityUtils;
import app.core.LayerPluginHost;
import app.core.ApplicationHolder;
import app.core.BubbleManager;
import app.core.DebugPanel;
import app.core.IntentFactory;
import app.core.LayerPluginHostStub;
import common.UrlRouter;
import common.AssetUtils;
import common.MainThreadPoster;
import common.Task;

import com.ali.mobisecenhance.Pkg;
import com.taobao.android.exception.BindException;
import com.tmall.wireless.R;
import com.tmall.wireless.aidlservice.interfun.layer.PluginInfo;
import com.tmall.wireless.core.TMBaseIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two callback paths leave this class and come back: the reply screen returns through
 * onActivityResult with request code 1004, and the service bind returns through
 * mDemoLayerServiceConnection.
 */
public class TMInterfunLayerDemoActivity extends BaseActivity {

    /**
     * Log tag shared by handleMessageDelegate and the bind-failure log in the click handler.
     */
    private static final String TAG = "InterfunDemo";
    /**
     * JSON bubble description with a type of 0, a pageName, and a data object that holds display
     * fields plus bubble_x 20 and bubble_y 400.
     */
    private static final String TESTBUBBLE = "{\n" +
            "    \"type\": 0,\n" +
            "    \"pageName\": \"interfun/weex_bubble\",\n" +
            "    \"data\": {\n" +
            "        \"title\": \"这是个测试商品啪啦啪啦帕拉拉了\",\n" +
            "        \"price\": \"$220.0\",\n" +
            "        \"main_imageUrl\": \"https://gw.alicdn.com/bao/uploaded/TB1IydJOXXXXXbSaFXXXXXXXXXX-767-572.png\",\n" +
            "        \"action\": \"https://chaoshi.detail.tmall.com/item.htm?spm=a3204.8275881.5127487849.13.yvH3oK&pos=13&acm=lb-zebra-215811-1730797.1003.1.1460515&id=542569962062&scm=1003.1.lb-zebra-215811-1730797.null_542569962062_1460515\",\n" +
            "        \"action_addcart\": \"\",\n" +
            "        \"itemId\": \"520854836791\",\n" +
            "        \"bubble_x\": 20,\n" +
            "        \"bubble_y\": 400\n" +
            "    }\n" +
            "}";
    /**
     * Written by the click handler just before bindAsync and read only when the posted task runs,
     * so a second chained tap before the connection arrives replaces the chain the first tap
     * built.
     */
    public PluginInfo mDemoPluginInfo;
    /**
     * Filled once in onCreate and given the adapter there.
     */
    private ListView mListView;
    /**
     * Holds the same item list that onCreate built.
     */
    private CustomAdapter mCustomAdapter;

    /**
     * Set by getView to the TextView currently bound to a row whose class name contains
     * "GraffitPlugin". Because ListView recycles row views, this reference points at whichever row
     * that view shows at the time of use, and it stays null until such a row has been bound.
     */
    public View mShowGuideView;

    /**
     * Bound by the chained-item click branch; it shows the current chain once and then unbinds
     * itself.
     */
    @Pkg
    public ServiceConnection mDemoLayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // A null binder does nothing, and the connection stays bound because the unbind call
            // lives inside the posted task.
            if (binder != null)
            {
                // Wraps the raw binder in the host interface through the stub, so later calls go
                // over IPC and can throw RemoteException.
                final LayerPluginHost interfunLayerService = LayerPluginHostStub.asInterface(binder);

                if (interfunLayerService != null)
                {
                    // The show call is posted to the main thread instead of running inside the
                    // connection callback; the Task carries a name string.
                    MainThreadPoster.postUI(new Task("showBatchComponentsInTargetLayer") {
                        @Override
                        public void run() {
                            try {
                                // Reads mDemoPluginInfo when the task runs, not when the
                                // connection arrived, and shows the whole chain under the key
                                // "interfunDemo".
                                interfunLayerService.showBatchComponentsInTargetLayer("interfunDemo", mDemoPluginInfo);
                                // The unbind is inside the try, so it runs only when the show call
                                // returns normally. Each chained tap therefore binds afresh.
                                ServiceBinder.unBindAsync(ApplicationHolder.getApplication(), mDemoLayerServiceConnection);
                            } catch (RemoteException e) {
                                // do nothing
                            }
                        }
                    });
                }
            }
        }

        // Disconnection is ignored; no state is cleared here.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Recursively turns one JSON object and its "next" objects into a chain of Items. A missing
     * pluginId gives -1 and a missing string key gives "" from optString. Example:
     * {"pluginId":3,"title":"A","next":{"pluginClzName":"X"}} gives Item(3,"","","A") linked to
     * Item(-1,"X","","").
     */
    private Item parseItem(JSONObject jsonObject)
    {
        // Ends the recursion: optJSONObject returns null when "next" is absent or not an object.
        if (jsonObject == null)
        {
            return null;
        }

        // The constructor takes the title last, although it is read from the JSON after the other
        // fields.
        Item item = new Item(jsonObject.optInt("pluginId", -1), jsonObject.optString("pluginClzName"), jsonObject.optString("pluginExtra"), jsonObject.optString("title"));

        // Recursion depth equals the chain length, so a chain's depth is bounded only by how
        // deeply the asset nests "next".
        item.next = parseItem(jsonObject.optJSONObject("next"));
        return item;
    }

    /**
     * Mirrors an Item chain as a PluginInfo chain. Each node's next becomes a one-element array,
     * and a null item yields null.
     */
    public PluginInfo createPluginInfo(Item item)
    {
        if(item == null)
        {
            return null;
        }

        PluginInfo pluginInfo;

        // Any id of 0 or more wins over the class name, so the class name is used only when
        // parseItem stored -1 or another negative id.
        if (item.pluginId >= 0)
        {
            pluginInfo = new PluginInfo(item.pluginId, item.pluginExtra);
        }
        else
        {
            pluginInfo = new PluginInfo(item.pluginClzName, item.pluginExtra);
        }

        if (item.next != null)
        {
            // Recurses down the chain; the returned node becomes the only child of this one.
            PluginInfo next = createPluginInfo(item.next);

            // When the recursion returns null, this node's next keeps whatever value the
            // PluginInfo constructor gave it.
            if (next != null)
            {
                pluginInfo.next = new PluginInfo[]{next};
            }
        }
        return pluginInfo;
    }

    /**
     * Logs every event id before passing it to the base class, leaving its result unchanged.
     */
    @Override
    protected boolean handleMessageDelegate(int eventId, Object args) {
        Logger.i(TAG, "TMInterfunLayerDemoActivity#handleMessageDelegate  event id is : "+eventId);
        return super.handleMessageDelegate(eventId, args);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the reply screen, started with request code 1004, is handled, and only when it
        // returns RESULT_OK; any other result falls through silently.
        if (resultCode == Activity.RESULT_OK && requestCode == 1004) {
            // An OK result with no intent data shows nothing.
            if (data == null) {
                return;
            }
            // A gift package URL takes precedence: when it is present, replyData is never read.
            final String giftPackage = data.getStringExtra("giftPackageUrl");
            if (giftPackage != null) {
                // The Handler is created here on the main thread, so the runnable runs there about
                // 100 ms later rather than inside onActivityResult.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: giftPackageUrl "p" gives
                        // {"packageUrl":"p","style":"1","width":"600","height":"400"}; the size
                        // values are strings, not numbers.
                        JSONObject params = new JSONObject();
                        try {
                            params.put("packageUrl", giftPackage);
                            params.put("style", "1");
                            params.put("width", "600");
                            params.put("height", "400");
                        } catch (JSONException e) {
                            //do nothing
                        }
                        // Fetches the host proxy synchronously instead of binding; it may come
                        // back null, and then nothing is shown.
                        LayerPluginHost layerPluginHost = (LayerPluginHost) ServiceBinder.get(ApplicationHolder.getApplication(), LayerPluginHost.class);
                        if (layerPluginHost != null) {
                            try {
                                // Asks the host to create the plugin from its fully qualified
                                // class name, with the params serialized as a JSON string.
                                layerPluginHost.showComponentByName("com.tmall.wireless.interfun.manager.layer.plugins.TMGiftPlugin", params.toString());
                            } catch (RemoteException e) {
                                //do nothing
                            }
                        }
                        // Releases the proxy on every path, including when get returned null or
                        // the call threw.
                        ServiceBinder.unget(ApplicationHolder.getApplication(), layerPluginHost);
                    }
                }, 100);
                return;
            }
            // When the extra is absent, string concatenation turns null into the text "null", so
            // the toast reads "replyData : null".
            String replyData = data.getStringExtra("replyData");
            ToastUtils.makeText(this, "replyData : " + replyData, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Builds the list once per creation; the asset is not re-read on resume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate runs before setContentView, so the layout is attached after the base
        // class has set itself up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_layer_demo);
        mListView = (ListView) findViewById(R.id.list_view);

        // A null result (missing or unreadable asset) leaves the list empty, and the screen shows
        // no rows.
        byte[] data = AssetUtils.readAssetFile(ApplicationHolder.getApplication(), "shadow_play_demo.json");

        // Starts empty and is later passed to the adapter without being copied.
        List<Item> items = new ArrayList<Item>();

        if (data != null) {
            // Any exception aborts parsing at that point; entries already added are kept and the
            // rest are dropped.
            try {
                // Decodes the asset bytes as UTF-8, and the top level must be a JSON array.
                JSONArray jsonArray = new JSONArray(new String(data, "UTF-8"));
                for (int i = 0, size = jsonArray.length(); i < size; i ++)
                {
                    // A non-object entry yields null from optJSONObject and so a null item, which
                    // is still added, keeping list positions equal to array indexes.
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    items.add(parseItem(jsonObject));
                }
            } catch(Exception e) {
                //do nothing
            }
        }


        // The adapter keeps this same list, so list positions match the asset's array indexes.
        mCustomAdapter = new CustomAdapter(items);
        mListView.setAdapter(mCustomAdapter);
        // 测试面板：显示、移动、隐藏浮层气泡
        new DebugPanel(getWindow().getDecorView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * One node of a singly linked chain parsed from the asset. The title is only displayed, and
     * the other fields steer the click handler.
     */
    public class Item
    {
        /**
         * Package-private and read only by getView to set the row text.
         */
        String title;

        /**
         * -1 when the JSON lacked pluginId. Any value of 0 or more sends a chainless, unmatched
         * row to the URL branch and makes createPluginInfo use the id constructor.
         */
        @Pkg
        public int pluginId;

        /**
         * Never null for parsed items because optString returns "" for a missing key, which keeps
         * the contains() checks in getView from throwing.
         */
        @Pkg
        public String pluginClzName;

        /**
         * Passed unchanged to the host as the plugin's extra data, both in PluginInfo and in the
         * URL branch.
         */
        @Pkg
        public String pluginExtra;

        /**
         * Null ends the chain. A non-null next routes a tap to the service-binding branch ahead of
         * the id and class-name branches.
         */
        @Pkg
        public Item next;

        /**
         * Assigns all four fields as given, with no defaulting or validation.
         */
        public Item(int pluginId, String pluginClzName, String pluginExtra, String title)
        {
            this.pluginId = pluginId;
            this.pluginClzName = pluginClzName;
            this.pluginExtra = pluginExtra;
            this.title = title;
        }
    }

    /**
     * Adapter whose rows are plain TextViews built in code rather than inflated from a layout.
     */
    public class CustomAdapter extends BaseAdapter {

        /**
         * Stores the reference passed in, so later changes to the caller's list show up only after
         * the view refreshes.
         */
        private List<Item> mItemList;

        public CustomAdapter(final List<Item> itemList)
        {
            this.mItemList = itemList;
        }

        @Override
        public int getCount() {
            // Equals the number of asset array entries parsed before any exception.
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the Item at that position, which getView casts back.
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is created only when there is no recycled view. Text size and padding
            // are set once here, while the text and listener are reset on every bind.
            if (convertView == null)
            {
                convertView = new TextView(parent.getContext());
                ((TextView)convertView).setTextSize(20f);
                // Converts 10 dp to pixels, then applies it equally to all four sides.
                int padding = DensityUtils.dp2px(null, 10);
                ((TextView)convertView).setPadding(padding, padding, padding, padding);
            }

            // Reads through getItem, so this is the Item at the same position in the shared list.
            final Item item = (Item) getItem(position);
            TextView textView = (TextView) convertView;

            // Only sets the field and never clears it, so the reference survives after that row
            // scrolls away and its view is reused.
            if (item.pluginClzName.contains("GraffitPlugin")){
                mShowGuideView = textView;
            }

            textView.setText(item.title);

            // A fresh listener is made on each bind and captures that row's item. The checks below
            // run in order and the first match wins: for example, an item with both a next link
            // and pluginId 5 takes the binding branch, not the URL branch.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Case-sensitive substring match anywhere in the class name.
                    if (item.pluginClzName.contains("Reply")){
                        // Fixed launch parameters for the reply screen, all passed as strings,
                        // including the numeric limits "500" and "1".
                        HashMap<String,String> paramsMap = new HashMap<String,String>();
                        paramsMap.put("appName", "tlive");
                        paramsMap.put("sourceId", "1224341212312");
                        paramsMap.put("source", "hot");
                        paramsMap.put("canAddPic", "true");
                        paramsMap.put("maxCharCount", "500");
                        paramsMap.put("maxPicCount", "1");
                        paramsMap.put("inputHint", "我来说两句");
                        // Builds the intent through IntentFactory from the key "interFunReply" and
                        // the parameter map.
                        TMBaseIntent tmBaseIntent = IntentFactory.createIntent(TMInterfunLayerDemoActivity.this, "interFunReply", paramsMap);
                        // Request code 1004 must match the check in onActivityResult, or the reply
                        // is ignored.
                        startActivityForResult(tmBaseIntent, 1004);
                    }
                    else if (item.pluginClzName.contains("TMGuidePlugin")) {
                        // Builds a one-entry guide list, with a red 18 sp label made on each tap.
                        List<LayerClient.GuidePluginInfo> guidePluginInfoList = new ArrayList<LayerClient.GuidePluginInfo>();
                        TextView targetView = new TextView(TMInterfunLayerDemoActivity.this);
                        targetView.setText("点击跳转到涂鸦页面");
                        targetView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
                        targetView.setTextColor(Color.RED);
                        // The guide overlay points at mShowGuideView and shows targetView as its
                        // label. If no "GraffitPlugin" row has been bound yet, the anchor passed
                        // here is null.
                        LayerClient.GuidePluginInfo guidePluginInfo =
                                new LayerClient.GuidePluginInfo(mShowGuideView, targetView);
                        // The guide sits at the top of its anchor with a rectangular highlight.
                        guidePluginInfo.gravity = Gravity.TOP;
                        guidePluginInfo.shape = "rect";
                        guidePluginInfoList.add(guidePluginInfo);
                        // The second argument is passed as null.
                        LayerClient.showGuidePlugin(guidePluginInfoList, null);
                    } else if (item.pluginClzName.contains("TMWeexPlugin")) {
                        // The whole script is stored as a single string value under the key "JS"
                        // and serialized as JSON before it is handed over.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The script text is kept as one string literal, and JSON
                            // serialization escapes its quotes and newlines.
                            jsonObject.put("JS", "// { \"framework\": \"Vue\" }\n" +
                                    "/******/ (function(modules) { // webpackBootstrap\n" +
                                    "/******/ \t// The module cache\n" +
                                    "/******/ \tvar installedModules = {};\n" +
                                    "\n" +
                                    "/******/ \t// The require function\n" +
                                    "/******/ \tfunction __webpack_require__(moduleId) {\n" +
                                    "\n" +
                                    "/******/ \t\t// Check if module is in cache\n" +
                                    "/******/ \t\tif(installedModules[moduleId])\n" +
                                    "/******/ \t\t\treturn installedModules[moduleId].exports;\n" +
                                    "\n" +
                                    "/******/ \t\t// Create a new module (and put it into the cache)\n" +
                                    "/******/ \t\tvar module = installedModules[moduleId] = {\n" +
                                    "/******/ \t\t\texports: {},\n" +
                                    "/******/ \t\t\tid: moduleId,\n" +
                                    "/******/ \t\t\tloaded: false\n" +
                                    "/******/ \t\t};\n" +
                                    "\n" +
                                    "/******/ \t\t// Execute the module function\n" +
                                    "/******/ \t\tmodules[moduleId].call(module.exports, module, module.exports, __webpack_require__);\n" +
                                    "\n" +
                                    "/******/ \t\t// Flag the module as loaded\n" +
                                    "/******/ \t\tmodule.loaded = true;\n" +
                                    "\n" +
                                    "/******/ \t\t// Return the exports of the module\n" +
                                    "/******/ \t\treturn module.exports;\n" +
                                    "/******/ \t}\n" +
                                    "\n" +
                                    "\n" +
                                    "/******/ \t// expose the modules object (__webpack_modules__)\n" +
                                    "/******/ \t__webpack_require__.m = modules;\n" +
                                    "\n" +
                                    "/******/ \t// expose the module cache\n" +
                                    "/******/ \t__webpack_require__.c = installedModules;\n" +
                                    "\n" +
                                    "/******/ \t// __webpack_public_path__\n" +
                                    "/******/ \t__webpack_require__.p = \"\";\n" +
                                    "\n" +
                                    "/******/ \t// Load entry module and return exports\n" +
                                    "/******/ \treturn __webpack_require__(0);\n" +
                                    "/******/ })\n" +
                                    "/************************************************************************/\n" +
                                    "/******/ ([\n" +
                                    "/* 0 */\n" +
                                    "/***/ function(module, exports, __webpack_require__) {\n" +
                                    "\n" +
                                    "\tvar __vue_exports__, __vue_options__\n" +
                                    "\tvar __vue_styles__ = []\n" +
                                    "\n" +
                                    "\t/* styles */\n" +
                                    "\t__vue_styles__.push(__webpack_require__(1)\n" +
                                    "\t)\n" +
                                    "\n" +
                                    "\t/* script */\n" +
                                    "\t__vue_exports__ = __webpack_require__(2)\n" +
                                    "\n" +
                                    "\t/* template */\n" +
                                    "\tvar __vue_template__ = __webpack_require__(3)\n" +
                                    "\t__vue_options__ = __vue_exports__ = __vue_exports__ || {}\n" +
                                    "\tif (\n" +
                                    "\t  typeof __vue_exports__.default === \"object\" ||\n" +
                                    "\t  typeof __vue_exports__.default === \"function\"\n" +
                                    "\t) {\n" +
                                    "\tif (Object.keys(__vue_exports__).some(function (key) { return key !== \"default\" && key !== \"__esModule\" })) {console.error(\"named exports are not supported in *.vue files.\")}\n" +
                                    "\t__vue_options__ = __vue_exports__ = __vue_exports__.default\n" +
                                    "\t}\n" +
                                    "\tif (typeof __vue_options__ === \"function\") {\n" +
                                    "\t  __vue_options__ = __vue_options__.options\n" +
                                    "\t}\n" +
                                    "\t__vue_options__.__file = \"/Users/developer/Desktop/web.vue\"\n" +
                                    "\t__vue_options__.render = __vue_template__.render\n" +
                                    "\t__vue_options__.staticRenderFns = __vue_template__.staticRenderFns\n" +
                                    "\t__vue_options__.style = __vue_options__.style || {}\n" +
                                    "\t__vue_styles__.forEach(function (module) {\n" +
                                    "\tfor (var name in module) {\n" +
                                    "\t__vue_options__.style[name] = module[name]\n" +
                                    "\t}\n" +
                                    "\t})\n" +
                                    "\n" +
                                    "\tmodule.exports = __vue_exports__\n" +
                                    "\tmodule.exports.el = 'true'\n" +
                                    "\tnew Vue(module.exports)\n" +
                                    "\n" +
                                    "\n" +
                                    "/***/ },\n" +
                                    "/* 1 */\n" +
                                    "/***/ function(module, exports) {\n" +
                                    "\n" +
                                    "\tmodule.exports = {\n" +
                                    "\t  \"panel\": {\n" +
                                    "\t    \"width\": 600,\n" +
                                    "\t    \"height\": 250,\n" +
                                    "\t    \"marginLeft\": 75,\n" +
                                    "\t    \"marginTop\": 35,\n" +
                                    "\t    \"marginBottom\": 35,\n" +
                                    "\t    \"flexDirection\": \"column\",\n" +
                                    "\t    \"justifyContent\": \"center\",\n" +
                                    "\t    \"borderWidth\": 2,\n" +
                                    "\t    \"borderStyle\": \"solid\",\n" +
                                    "\t    \"borderColor\": \"rgb(162,217,192)\",\n" +
                                    "\t    \"backgroundColor\": \"rgba(162,217,192,0.2)\"\n" +
                                    "\t  },\n" +
                                    "\t  \"text\": {\n" +
                                    "\t    \"fontSize\": 50,\n" +
                                    "\t    \"textAlign\": \"center\",\n" +
                                    "\t    \"color\": \"#41B883\"\n" +
                                    "\t  },\n" +
                                    "\t  \"indicator\": {\n" +
                                    "\t    \"width\": 700,\n" +
                                    "\t    \"height\": 300,\n" +
                                    "\t    \"itemColor\": \"green\",\n" +
                                    "\t    \"itemSelectedColor\": \"red\",\n" +
                                    "\t    \"itemSize\": 50,\n" +
                                    "\t    \"position\": \"absolute\",\n" +
                                    "\t    \"top\": 200,\n" +
                                    "\t    \"left\": 200\n" +
                                    "\t  },\n" +
                                    "\t  \"image\": {\n" +
                                    "\t    \"width\": 700,\n" +
                                    "\t    \"height\": 300\n" +
                                    "\t  },\n" +
                                    "\t  \"slider\": {\n" +
                                    "\t    \"marginTop\": 25,\n" +
                                    "\t    \"marginLeft\": 25,\n" +
                                    "\t    \"width\": 700,\n" +
                                    "\t    \"height\": 300,\n" +
                                    "\t    \"borderWidth\": 2,\n" +
                                    "\t    \"borderStyle\": \"solid\",\n" +
                                    "\t    \"borderColor\": \"#41B883\"\n" +
                                    "\t  },\n" +
                                    "\t  \"frame\": {\n" +
                                    "\t    \"width\": 700,\n" +
                                    "\t    \"height\": 300,\n" +
                                    "\t    \"position\": \"relative\"\n" +
                                    "\t  }\n" +
                                    "\t}\n" +
                                    "\n" +
                                    "/***/ },\n" +
                                    "/* 2 */\n" +
                                    "/***/ function(module, exports) {\n" +
                                    "\n" +
                                    "\t'use strict';\n" +
                                    "\n" +
                                    "\tObject.defineProperty(exports, \"__esModule\", {\n" +
                                    "\t  value: true\n" +
                                    "\t});\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\t//\n" +
                                    "\n" +
                                    "\tvar modal = weex.requireModule('modal');\n" +
                                    "\tvar LOADMORE_COUNT = 4;\n" +
                                    "\texports.default = {\n" +
                                    "\t  data: function data() {\n" +
                                    "\t    return {\n" +
                                    "\t      lists: [1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13],\n" +
                                    "\t      imageList: [{ src: 'https://gd2.alicdn.com/bao/uploaded/i2/T14H1LFwBcXXXXXXXX_!!0-item_pic.jpg' }, { src: 'https://gd1.alicdn.com/bao/uploaded/i1/TB1PXJCJFXXXXciXFXXXXXXXXXX_!!0-item_pic.jpg' }, { src: 'https://gd3.alicdn.com/bao/uploaded/i3/TB1x6hYLXXXXXazXVXXXXXXXXXX_!!0-item_pic.jpg' }]\n" +
                                    "\t    };\n" +
                                    "\t  }\n" +
                                    "\t};\n" +
                                    "\tmodule.exports = exports['default'];\n" +
                                    "\n" +
                                    "/***/ },\n" +
                                    "/* 3 */\n" +
                                    "/***/ function(module, exports) {\n" +
                                    "\n" +
                                    "\tmodule.exports={render:function (){var _vm=this;var _h=_vm.$createElement;var _c=_vm._self._c||_h;\n" +
                                    "\t  return _c('div', [_c('slider', {\n" +
                                    "\t    staticClass: [\"slider\"],\n" +
                                    "\t    attrs: {\n" +
                                    "\t      \"interval\": \"3000\",\n" +
                                    "\t      \"autoPlay\": \"true\"\n" +
                                    "\t    }\n" +
                                    "\t  }, [_vm._l((_vm.imageList), function(img) {\n" +
                                    "\t    return _c('div', {\n" +
                                    "\t      staticClass: [\"frame\"]\n" +
                                    "\t    }, [_c('image', {\n" +
                                    "\t      staticClass: [\"image\"],\n" +
                                    "\t      attrs: {\n" +
                                    "\t        \"resize\": \"cover\",\n" +
                                    "\t        \"src\": img.src\n" +
                                    "\t      }\n" +
                                    "\t    })])\n" +
                                    "\t  }), _c('indicator', {\n" +
                                    "\t    staticClass: [\"indicator\"]\n" +
                                    "\t  })], 2), _c('list', {\n" +
                                    "\t    staticClass: [\"list\"],\n" +
                                    "\t    attrs: {\n" +
                                    "\t      \"loadmoreoffset\": \"10\"\n" +
                                    "\t    },\n" +
                                    "\t    on: {\n" +
                                    "\t      \"loadmore\": _vm.fetch\n" +
                                    "\t    }\n" +
                                    "\t  }, _vm._l((_vm.lists), function(num) {\n" +
                                    "\t    return _c('cell', {\n" +
                                    "\t      staticClass: [\"cell\"],\n" +
                                    "\t      appendAsTree: true,\n" +
                                    "\t      attrs: {\n" +
                                    "\t        \"append\": \"tree\"\n" +
                                    "\t      }\n" +
                                    "\t    }, [_c('div', {\n" +
                                    "\t      staticClass: [\"panel\"]\n" +
                                    "\t    }, [_c('text', {\n" +
                                    "\t      staticClass: [\"text\"]\n" +
                                    "\t    }, [_vm._v(_vm._s(num))])])])\n" +
                                    "\t  }))])\n" +
                                    "\t},staticRenderFns: []}\n" +
                                    "\tmodule.exports.render._withStripped = true\n" +
                                    "\n" +
                                    "/***/ }\n" +
                                    "/******/ ]);");
                        } catch (JSONException e) {
                            //do nothing
                        }
                        // Shows the view at screen origin (0,0) under the name "weexTest", with
                        // null for the last argument.
                        LayerClient.showWeexView(new Point(0,0), jsonObject.toString(), "weexTest", null);
                    }
                    else if (item.next != null) {
                        // The chain must be built before bindAsync, because onServiceConnected
                        // reads the field rather than a value passed along.
                        mDemoPluginInfo = createPluginInfo(item);
                        // On success the work continues in onServiceConnected, and this callback
                        // returns at once. On failure only a debug log is written and nothing is
                        // shown.
                        ServiceBinder.bindAsync(ApplicationHolder.getApplication(), LayerPluginHost.class, mDemoLayerServiceConnection, new BindCallback() {
                            @Override
                            public void onBindResult(BindException exception) {
                                // A null exception means the bind request went through.
                                if (exception == null)
                                {
                                    return;
                                }

                                // The bind failure is only logged at debug level; the user sees
                                // nothing.
                                Logger.d(TAG, "IBindAsyncCallback " + exception.toString());
                            }
                        });
                    } else if (item.pluginId >= 0) {
                        // Example: pluginId 2 with extra "e" gives
                        // plugins=[{"pluginType":2,"extra":"e"}]. The JSON is appended to the URL
                        // without URL encoding.
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("pluginType", item.pluginId);
                            jsonObject.put("extra", item.pluginExtra);
                        } catch (JSONException e) {
                            //do nothing
                        }
                        jsonArray.put(jsonObject);
                        // Routes the built URL through the shared UrlRouter instance, using this
                        // activity as the context.
                        UrlRouter.getInstance().rewriteUrl(TMInterfunLayerDemoActivity.this, "tmall://component.tm/interfun/component?plugins=" + jsonArray.toString());
                    } else if(!TextUtils.isEmpty(item.pluginClzName)){
                        // Case-sensitive: "TMWeexPlugin" was already taken by an earlier branch,
                        // so only names containing lowercase "weex" arrive here.
                        if (item.pluginClzName.contains("weex")){
                            // Shows a bubble for page "interfun/weex_bubble" with DebugPanel.TEST
                            // as its data, at point (20, 200).
                            BubbleManager.showOreoBubble("interfun/weex_bubble", DebugPanel.TEST, new Point(20, 200));
                        }else {
                            // An item with no id, no chain and an empty class name matches none of
                            // these branches, so tapping it does nothing.
                            // The tapped row is the thumbnail that the image viewer zooms from.
                            v.setTag(R.id.show_image, "show");
                            // Shows the plugin by class name with its extra; the two middle
                            // arguments are empty strings and the last is null.
                            LayerClient.showPlugin(item.pluginClzName, "", "", item.pluginExtra, null);
                        }
                    }
                }
            });
            // Returns the same view it was given or created, now holding this row's text and
            // listener.
            return textView;
        }
    }
}
