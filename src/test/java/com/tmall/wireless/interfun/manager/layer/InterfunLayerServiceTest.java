/*
 * Tests the layer plugin host through its binder interface. A plugin shown by class name appears
 * in a layer on the resumed activity, and hideLayer removes that layer. A name with no class
 * behind it makes the show call return false.
 */
package com.tmall.wireless.interfun.manager.layer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.LayerManager;
import app.core.LayerPluginHost;
import app.core.LayerPluginHostStub;
import app.core.LayerViews;
import app.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterfunLayerServiceTest {

    private static LayerPluginHost bindService() throws Exception {
        return LayerPluginHostStub.asInterface(LocalServer.bind(LayerPluginHost.class));
    }

    @Test
    public void showsAPluginByNameOnTheResumedActivityAndHidesItsLayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayerPluginHost host = bindService();
        String layerName = LayerManager.class.getName();

        // The data field is itself a JSON string inside the outer JSON, and its note key is
        // rendered as note: shown here.
        assertTrue(host.showComponentByName(layerName, "{\"pageName\":\"page\",\"data\":\"{\\\"note\\\":\\\"shown here\\\"}\"}"));
        assertNotNull(LayerViews.withText(LayerViews.layer(activity, layerName), "note: shown here"));

        host.hideLayer(layerName);
        // After hideLayer, the lookup by name finds no layer on the activity.
        assertNull(LayerViews.layer(activity, layerName));
    }

    @Test
    public void aPluginNameWithNoClassReturnsFalse() throws Exception {
        // An activity is resumed so the host has a place to show; the false result then comes from
        // the unknown class.
        Robolectric.buildActivity(Activity.class).setup();

        assertFalse(bindService().showComponentByName("com.tmall.wireless.interfun.manager.layer.plugins.NoSuchPlugin", "{}"));
    }
}
