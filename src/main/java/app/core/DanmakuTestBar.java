/*
 * Builds a floating test bar of four buttons over a given view and sends sample comment settings
 * to a plugin layer. The constructor inflates the bar layout and pins it to the bottom of the
 * view, but only when that view is a ViewGroup, then calls init to label and wire the buttons. The
 * third and fourth buttons fill one shared JSONObject with size, mode flags and thirty sample
 * rows. They serialize it and pass the text to DanmakuPluginUtils.show, which forwards it with
 * fixed plugin identifiers to LayerClient.showPlugin. Because that object lives for the whole init
 * call, keys written by one click stay there for the next.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tmall.wireless.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Test bar that sits on top of a host view; it keeps no reference to the bar after wiring, only
 * the host's context.
 */
public class DanmakuTestBar {
    /**
     * Context of the host view, taken in the constructor and used to inflate the bar layout.
     */
    private Context mContext;

    /**
     * Inflates the bar and attaches it to view; if view is not a ViewGroup the inflated bar is
     * dropped and init never runs, so no listeners are set.
     */
    public DanmakuTestBar(View view) {
        mContext = view.getContext();
        // Inflated with a null parent so that addView below can supply its own layout params
        // rather than those from the layout file.
        View v = View.inflate(mContext, R.layout.tm_interfun_test_bar, null);
        if (view instanceof ViewGroup) {
            // Wrap-content params so the bar takes only the space its buttons need instead of
            // covering the host.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Bottom gravity pins the bar to the lower edge; this field takes effect when the
            // parent is a FrameLayout.
            layoutParams.gravity = Gravity.BOTTOM;
            ((ViewGroup) view).addView(v, layoutParams);
            // Wiring happens only after the bar is attached, so the lookups in init run against
            // the inflated bar.
            init(v);
        }
    }

    /**
     * Looks up the four buttons in the inflated bar, sets their labels and visibility, and
     * installs one click listener on each. The JSONObject created here is captured by the third
     * and fourth listeners. It is reused on every click rather than rebuilt.
     */
    private void init(View view) {
        // Shared by btn_3 and btn_4. JSONObject.put replaces a key with the same name, so shared
        // keys such as width or useDefaultView take the latest click's values. Keys only btn_4
        // writes, such as javaScript and useOreo, are still present when btn_3 is clicked
        // afterwards.
        final JSONObject object = new JSONObject();
        // The casts assume these ids resolve to Button views in the inflated layout; a missing id
        // would make findViewById return null and the setText call below would throw.
        Button btn_1 = (Button) view.findViewById(R.id.btn_1);
        Button btn_2 = (Button) view.findViewById(R.id.btn_2);
        Button btn_3 = (Button) view.findViewById(R.id.btn_3);
        Button btn_4 = (Button) view.findViewById(R.id.btn_4);
        // Labels name the data and layout mode each button tests: default data with default
        // layout, default data with external layout, external data with default layout, and
        // external data with external layout.
        btn_1.setText("默认数据默认布局");
        btn_2.setText("默认数据外部布局");
        btn_3.setText("外部数据默认布局");
        btn_4.setText("外部数据外部布局");
        // Forced visible in code so the buttons show whatever visibility the layout file gives
        // them.
        btn_1.setVisibility(View.VISIBLE);
        btn_2.setVisibility(View.VISIBLE);
        btn_3.setVisibility(View.VISIBLE);
        btn_4.setVisibility(View.VISIBLE);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        // External data with the default layout: useDefaultView is true and useDefaultData is
        // false, and thirty generated rows go into extraData.
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Width and height are stored as JSON strings, "600" and "400", not as
                    // numbers, so the receiver reads them from text.
                    object.put("width","600");
                    object.put("height","400");
                    // These two flags match the button's label: the plugin's own view is used, but
                    // its own data is not.
                    object.put("useDefaultView", true);
                    object.put("useDefaultData", false);
                    object.put("sourceId", "");
                    // Builds thirty rows, i from 0 to 29. Row 0 holds userNickName "用户0",
                    // contentText "测试0" and replyNickName "被回复者0", and row 29 ends in 29, so each
                    // row is easy to tell apart on screen.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < 30; i++) {
                        JSONObject row = new JSONObject();
                        row.put("userNickName", "用户" + i);
                        row.put("contentText", "测试" + i);
                        row.put("replyNickName", "被回复者" + i);
                        array.put(row);
                    }
                    // extraData is replaced with a fresh array on every click, so repeated clicks
                    // do not add to earlier rows.
                    object.put("extraData", array);
                    // The whole object is sent as a JSON string with no callback, so this click
                    // gets no result back from the layer.
                    DanmakuPluginUtils.show(object.toString(),null);
                } catch (JSONException e) {
                }
            }
        });
        // External data with an external layout: both default flags are false, and the view is
        // described by the script string passed under javaScript.
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    object.put("width","600");
                    object.put("height","400");
                    // useDefaultView false tells the plugin to use the script below instead of its
                    // built-in view, matching the button's external-layout label.
                    object.put("useDefaultView", false);
                    object.put("useDefaultData", false);
                    object.put("sourceId", "");
                    object.put("useOreo", false);
                    // The script is a bundled component. Its style module defines wrapper, panel
                    // and text classes, and its data function supplies placeholder values. Its
                    // render function builds a column with a bordered panel holding three
                    // single-line text nodes bound to userNickName, replyNickName and contentText.
                    // These are the same field names each extraData row carries, so the rows line
                    // up with what the template shows.
                    object.put("javaScript",
                            "// { \"framework\": \"Vue\" }\n" +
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
                                    "\t__vue_options__.__file = \"/Users/developer/Desktop/template.vue\"\n" +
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
                                    "\t  \"wrapper\": {\n" +
                                    "\t    \"flexDirection\": \"column\"\n" +
                                    "\t  },\n" +
                                    "\t  \"panel\": {\n" +
                                    "\t    \"width\": 500,\n" +
                                    "\t    \"marginLeft\": 5,\n" +
                                    "\t    \"borderWidth\": 2,\n" +
                                    "\t    \"borderStyle\": \"solid\",\n" +
                                    "\t    \"borderColor\": \"#BBBBBB\",\n" +
                                    "\t    \"paddingTop\": 15,\n" +
                                    "\t    \"paddingBottom\": 15,\n" +
                                    "\t    \"paddingLeft\": 15,\n" +
                                    "\t    \"paddingRight\": 15,\n" +
                                    "\t    \"marginBottom\": 30\n" +
                                    "\t  },\n" +
                                    "\t  \"text\": {\n" +
                                    "\t    \"lines\": 1,\n" +
                                    "\t    \"color\": \"#666666\",\n" +
                                    "\t    \"fontSize\": 32\n" +
                                    "\t  }\n" +
                                    "\t}\n" +
                                    "\n" +
                                    "/***/ },\n" +
                                    "/* 2 */\n" +
                                    "/***/ function(module, exports) {\n" +
                                    "\n" +
                                    "\t\"use strict\";\n" +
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
                                    "\n" +
                                    "\tvar modal = weex.requireModule('modal');\n" +
                                    "\tvar LOADMORE_COUNT = 4;\n" +
                                    "\texports.default = {\n" +
                                    "\t  data: function data() {\n" +
                                    "\t    return {\n" +
                                    "\t      userNickName: \"anz\",\n" +
                                    "\t      replyNickName: \"hi you\",\n" +
                                    "\t      contentText: \"cccccccccc\"\n" +
                                    "\t    };\n" +
                                    "\t  }\n" +
                                    "\t};\n" +
                                    "\tmodule.exports = exports[\"default\"];\n" +
                                    "\n" +
                                    "/***/ },\n" +
                                    "/* 3 */\n" +
                                    "/***/ function(module, exports) {\n" +
                                    "\n" +
                                    "\tmodule.exports={render:function (){var _vm=this;var _h=_vm.$createElement;var _c=_vm._self._c||_h;\n" +
                                    "\t  return _c('div', {\n" +
                                    "\t    staticClass: [\"wrapper\"]\n" +
                                    "\t  }, [_c('div', {\n" +
                                    "\t    staticClass: [\"panel\"]\n" +
                                    "\t  }, [_c('text', {\n" +
                                    "\t    staticClass: [\"text\"],\n" +
                                    "\t    attrs: {\n" +
                                    "\t      \"lines\": \"1\"\n" +
                                    "\t    }\n" +
                                    "\t  }, [_vm._v(_vm._s(_vm.userNickName))]), _c('text', {\n" +
                                    "\t    staticClass: [\"text\"],\n" +
                                    "\t    attrs: {\n" +
                                    "\t      \"lines\": \"1\"\n" +
                                    "\t    }\n" +
                                    "\t  }, [_vm._v(_vm._s(_vm.replyNickName))]), _c('text', {\n" +
                                    "\t    staticClass: [\"text\"],\n" +
                                    "\t    attrs: {\n" +
                                    "\t      \"lines\": \"1\"\n" +
                                    "\t    }\n" +
                                    "\t  }, [_vm._v(_vm._s(_vm.contentText))])])])\n" +
                                    "\t},staticRenderFns: []}\n" +
                                    "\tmodule.exports.render._withStripped = true\n" +
                                    "\n" +
                                    "/***/ }\n" +
                                    "/******/ ]);"
                    );
                    // Same thirty rows as btn_3, so both buttons feed the layer identical data and
                    // differ only in the layout settings.
                    JSONArray array = new JSONArray();
                    for (int i = 0; i < 30; i++) {
                        JSONObject row = new JSONObject();
                        row.put("userNickName", "用户" + i);
                        row.put("contentText", "测试" + i);
                        row.put("replyNickName", "被回复者" + i);
                        array.put(row);
                    }
                    object.put("extraData", array);
                    // As with btn_3, the serialized object goes out with no callback; a
                    // JSONException from any put above skips this call.
                    DanmakuPluginUtils.show(object.toString(),null);
                } catch (JSONException e) {
                }
            }
        });
    }

    /**
     * Static helper that fixes which layer plugin the test bar opens, so both buttons share one
     * entry point.
     */
    public static final class DanmakuPluginUtils {
        /**
         * params is the JSON text built by the buttons; callback is passed straight through to
         * LayerClient and may be null, as both callers here pass.
         */
        public static void show(String params, LayerClient.ILayerCallback callback) {
            // The plugin class name and the two short identifiers are fixed; only params and
            // callback vary from call to call.
            LayerClient.showPlugin("com.tmall.wireless.interfun.manager.layer.plugins.commentplugin.CommentDamkuPlugin", "TESTDAN", "1113", params, callback);
        }
    }


}
