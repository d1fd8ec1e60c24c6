/*
 * Checks AtmosphereBitmapLoader against a zip served by a LocalServer rule. Before any download
 * the loader already returns a random bitmap. Once the package arrives, that bitmap, the
 * listener's centre and outer icons and its colour pair all come from the package.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AtmosphereBitmapLoaderTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * Volatile because the listener can run on another thread while the test thread reads these
     * fields.
     */
    private volatile Bitmap mCenter;
    private volatile Bitmap mOuter;
    private volatile String mColors;

    @Test
    public void downloadedPackageGivesItsIconsColoursAndFloatingImages() throws Exception {
        final AtmosphereBitmapLoader loader = new AtmosphereBitmapLoader(RuntimeEnvironment.getApplication());
        assertNotNull(loader.getRandomAtmosphereBitmap());
        loader.setResourceUpdateListener(new AtmosphereBitmapLoader.ResourceUpdateListener() {
            @Override
            public void onCenterIconUpdate(Bitmap bitmap) {
                mCenter = bitmap;
            }

            @Override
            public void onOuterIconUpdate(Bitmap bitmap) {
                mOuter = bitmap;
            }

            @Override
            public void onTextColorUpdate(String bgColor, String textColor) {
                mColors = bgColor + " " + textColor;
            }
        });

        // The download runs asynchronously, so results are polled for instead of read straight
        // away.
        loader.startDownloadResource(mServer.server.getGateway() + "/zips/atmosphere.zip");
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A width of 68 px marks the package's floating image as loaded.
                return loader.getRandomAtmosphereBitmap().getWidth() == 68;
            }
        });

        assertEquals(68, loader.getRandomAtmosphereBitmap().getWidth());
        assertEquals(50, mCenter.getWidth());
        assertEquals(140, mOuter.getWidth());
        // Background colour and text colour, joined by one space in onTextColorUpdate.
        assertEquals("#FF5000 #FFFFFF", mColors);
    }
}
