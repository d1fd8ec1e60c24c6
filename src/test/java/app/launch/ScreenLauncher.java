package app.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.IntentFactory;
import app.core.RequestBuilder;
import app.server.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Starts one screen of the manifest under Robolectric, doing the host's part: the Activity gets
 * the intent extras given on the command line, then the texts it shows are printed and a PNG of
 * it is saved under target/screens. Run through `mvn test-compile exec:exec -Dscreen="..."`
 * with the Activity's class name (or its manifest name, like .menukit.demo.TMMenuDemoActivity)
 * followed by key=value extras, or with a page name (like interFunGallery) followed by the
 * key=value query of its page URL. The local API server (stubs/server) is started first, on a free port.
 */
public class ScreenLauncher {

    public static void main(String[] args) throws Exception {
        // The local API server answers the screen's requests; the gateway setting points at it.
        ApiServer server = new ApiServer(new File("stubs/server/data"), 0);
        System.setProperty(RequestBuilder.GATEWAY_PROPERTY, server.getGateway());
        // The screen runs in Robolectric's own class loader, so the arguments go through a property.
        System.setProperty("screen.args", String.join(" ", args).trim());
        Result result = new JUnitCore().run(Screen.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {

        @Test
        public void show() throws Exception {
            String[] args = System.getProperty("screen.args").split("\\s+");
            Map<String, String> values = new LinkedHashMap<>();
            for (int i = 1; i < args.length; i++) {
                String[] pair = args[i].split("=", 2);
                values.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            Intent intent;
            if (args[0].contains(".")) {
                String name = args[0].startsWith(".") ? "com.tmall.wireless" + args[0] : args[0];
                intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
                for (Map.Entry<String, String> value : values.entrySet()) {
                    intent.putExtra(value.getKey(), value.getValue());
                }
            } else {
                // a page name: the values go as its page URL's query
                intent = IntentFactory.createIntent(RuntimeEnvironment.getApplication(), args[0], values);
            }
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The app's start finishes first: its services connect on the main loop.
            shadowOf(Looper.getMainLooper()).idle();
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();

            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screens/" + activityClass.getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved: " + png.getPath());
        }

        private static void printTexts(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("text: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
