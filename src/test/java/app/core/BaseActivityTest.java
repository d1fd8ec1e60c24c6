/*
 * Checks the template BaseActivity through a small SortScreen. Its title bar views already exist
 * when initView runs, so the subclass can set their texts, and the back button finishes the
 * screen.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.tmall.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class SortScreen extends BaseActivity {
        @Override
        public void setContentView() {
            // Only an empty FrameLayout is given as content, yet the title bar is found by id
            // later, so BaseActivity supplies it.
            setContentView(new FrameLayout(this));
        }

        @Override
        public void initView() {
            mTV_Title_Name.setText("排序");
            mTV_Title_Right.setText("完成");
        }
    }

    @Test
    public void templateScreenGetsTheTitleBarBeforeInitViewAndBackFinishes() {
        SortScreen screen = Robolectric.setupActivity(SortScreen.class);

        assertEquals("排序", ((TextView) screen.findViewById(R.id.tm_interfun_title_name)).getText().toString());
        assertEquals("完成", ((TextView) screen.findViewById(R.id.tm_interfun_title_right_text)).getText().toString());
        // A click on back must leave the activity finishing.
        screen.findViewById(R.id.tm_interfun_title_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
