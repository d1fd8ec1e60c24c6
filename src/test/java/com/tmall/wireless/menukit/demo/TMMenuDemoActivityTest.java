/*
 * Robolectric tests drive the demo activity's popup menus. openMenu clicks an anchor, runs the
 * main looper so the popup shows, and returns the popup's content view, whose direct children the
 * tests treat as menu rows. latestPopup reads the most recently shown popup, so each test captures
 * a popup right after opening it. The tests check three things: a tap in a nested menu reaches the
 * listener, seen as a toast, and closes both levels; the root popup is exactly as wide as its
 * widest row; and the row counts and order of the submenus.
 */
package com.tmall.wireless.menukit.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tmall.wireless.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TMMenuDemoActivityTest {

    /**
     * The application shadow reports only the latest popup, so this must be read right after the
     * open that created it.
     */
    private static PopupWindow latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static ViewGroup openMenu(View anchor) {
        anchor.performClick();
        // Runs posted work first; without it the popup may not be showing yet and the assertion
        // below fails.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        return (ViewGroup) popup.getContentView();
    }

    /**
     * Searches direct children only and matches the full text exactly, surrounding spaces
     * included. A missing row throws rather than returning null, so the failure names the item.
     */
    private static View findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void tappedItemReachesTheListenerAndClosesTheMenus() {
        TMMenuDemoActivity activity = Robolectric.setupActivity(TMMenuDemoActivity.class);
        ViewGroup root = openMenu(activity.findViewById(R.id.tm_menukit_menu));
        assertEquals(4, root.getChildCount());
        // Saved now because opening the submenu makes latestPopup return the submenu's popup
        // instead.
        PopupWindow rootPopup = latestPopup();

        ViewGroup shares = openMenu(findText(root, "有子菜单"));
        assertEquals(4, shares.getChildCount());
        PopupWindow sharePopup = latestPopup();

        // The listener's receipt is observed through the toast it shows with the item's text.
        findText(shares, " WEIBO ").performClick();

        assertEquals(" WEIBO ", ShadowToast.getTextOfLatestToast());
        assertFalse(sharePopup.isShowing());
        assertFalse(rootPopup.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popupIsAsWideAsItsWidestRowAndNoRowWraps() {
        TMMenuDemoActivity activity = Robolectric.setupActivity(TMMenuDemoActivity.class);
        ViewGroup root = openMenu(activity.findViewById(R.id.tm_menukit_menu));
        // An unspecified size of 0 puts no width limit on the root, so it measures to its own
        // preferred width.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        root.measure(unspecified, unspecified);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

        int widest = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            View row = root.getChildAt(i);
            widest = Math.max(widest, row.getMeasuredWidth());
            if (row instanceof TextView) {
                assertEquals(1, ((TextView) row).getLineCount());
            }
        }
        // For example, rows measuring 120, 180 and 150 must give a root width of 180.
        assertEquals(widest, root.getMeasuredWidth());
    }

    @Test
    public void iconContainerHoldsAdapterItemsThenAddedOnes() {
        TMMenuDemoActivity activity = Robolectric.setupActivity(TMMenuDemoActivity.class);
        ViewGroup root = openMenu(activity.findViewById(R.id.tm_menukit_menu));

        // The fourth root row is opened from the root's content, which stays usable after its own
        // popup was shown.
        ViewGroup icons = openMenu(root.getChildAt(3));
        assertEquals(4, icons.getChildCount());
        assertEquals("文字", ((TextView) icons.getChildAt(2)).getText().toString());

        // A second submenu is opened from the same root after the icon one, and its item must
        // still reach the listener.
        ViewGroup tests = openMenu(root.getChildAt(0));
        findText(tests, "非台测试2").performClick();
        assertEquals("非台测试2", ShadowToast.getTextOfLatestToast());
    }
}
