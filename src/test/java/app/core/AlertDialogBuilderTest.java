/*
 * Checks that AlertDialogBuilder puts the first label on the negative button and reports a button
 * click by its index in the label array.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogBuilderTest {

    @Test
    public void buttonsKeepTheirOrderAndReportTheirIndex() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The value -9 is no button index, so if the listener never runs the final assertion
        // fails.
        final int[] which = {-9};
        AlertDialog dialog = new AlertDialogBuilder(activity).setMessage("您确定要删除吗？")
                .setDialogButtons(new String[]{"确定", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int index) {
                        which[0] = index;
                    }
                }).show();

        // the negative button stands left of the positive one
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The positive button holds the second label, so the listener must get index 1.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the click, which is delivered through a posted message, reaches
        // the listener before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(1, which[0]);
    }
}
