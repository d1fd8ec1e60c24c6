/*
 * Stand-in for the host app's share page ("socialShareMediator"): shows what it is given to share,
 * the picture at mobileImgurl and, as text, pageUrl and the page URL's other params. It passes
 * nothing on to any share channel.
 */
package app.core;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri page = getIntent().getData();
        RemoteImageView picture = new RemoteImageView(this);
        picture.setImageUrl(page.getQueryParameter("mobileImgurl"));
        StringBuilder lines = new StringBuilder();
        for (String key : page.getQueryParameterNames()) {
            if (!"mobileImgurl".equals(key)) {
                lines.append(key).append(": ").append(page.getQueryParameter(key)).append('\n');
            }
        }
        TextView text = new TextView(this);
        text.setText(lines.toString().trim());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(picture, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(text);
        setContentView(root);
    }
}
