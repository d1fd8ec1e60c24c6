/*
 * Shows a screen with a pale green window background and, when the plugin host service can be
 * obtained, asks it to show a layer component by class name, passing an image address and a
 * percent value as a JSON string.
 */
package com.tmall.wireless.interfun.demo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;

import app.core.LayerPluginHost;
import app.core.ServiceBinder;

import org.json.JSONObject;

public class TMScratchViewActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#CCFFCC"));
        window.setBackgroundDrawable(colorDrawable);

        // The host is looked up once, in onCreate; if the lookup returns null, nothing is posted
        // and only the background shows.
        final LayerPluginHost layerPluginHost= (LayerPluginHost) ServiceBinder.get(TMScratchViewActivity.this, LayerPluginHost.class);
        if(layerPluginHost != null){
            // The service puts the layer on the activity last resumed, so the plugin is asked for
            // once this window is shown.
            window.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject params = new JSONObject();
                        params.put("imgUrl", "https://images.example/tps/i4/TB1VbnUPVXXXXXbaVXXSutbFXXX.jpg");
                        // JSONObject.put can throw JSONException; the catch below covers that as
                        // well as any failure from the host call.
                        params.put("percent", 30);
                        layerPluginHost.showComponentByName("com.tmall.wireless.interfun.manager.layer.plugins.TMScratchViewPlugin", params.toString());
                    } catch (Exception e) {

                    }
                }
            });
        }

    }
}
