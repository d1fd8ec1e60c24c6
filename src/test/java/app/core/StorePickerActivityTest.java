/*
 * Tests StorePickerActivity opened through IntentFactory's "kolStorePicker" page. The fields start
 * either from the handed-in parameters or, after awaitReply, from the signed-in user's default
 * store on the local server. Tapping store or floor opens a list dialog when the server supplied a
 * store list, and a text input dialog when it did not. The commit button returns store, floor,
 * counter and store id as result extras and finishes the activity.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.server.LocalServer;

import com.tmall.wireless.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StorePickerActivityTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /**
     * setup takes the activity through create, start and resume; awaitReply is then needed before
     * any server data shows.
     */
    private static StorePickerActivity open(Map<String, String> params) {
        return Robolectric.buildActivity(StorePickerActivity.class,
                IntentFactory.createIntent(RuntimeEnvironment.getApplication(), "kolStorePicker", params)).setup().get();
    }

    /** The store, floor and counter fields as shown. */
    private static String shown(Activity picker) {
        // Joins the fields with single spaces, so an empty field shows as a double space, as in
        // the default store without a floor.
        return ((TextView) picker.findViewById(R.id.kol_store)).getText() + " "
                + ((TextView) picker.findViewById(R.id.kol_floor)).getText() + " "
                + ((TextView) picker.findViewById(R.id.kol_counter)).getText();
    }

    /** Taps the field and gives the dialog it opens. */
    private static AlertDialog tap(Activity picker, int field) {
        picker.findViewById(field).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Fills the input dialog, confirms it, and idles the main looper so work posted by the
     * confirmation reaches the fields.
     */
    private static void type(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithTheSignedInUsersDefaultStore() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        StorePickerActivity picker = open(null);
        SocialBarViewTest.awaitReply();
        assertEquals("滨江天街店  美妆专柜", shown(picker));
    }

    @Test
    public void opensWithTheValuesHandedIn() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("storeName", "自填门店");
        params.put("floor", "5F");
        params.put("counterName", "香水柜");
        assertEquals("自填门店 5F 香水柜", shown(open(params)));
    }

    @Test
    public void storeAndFloorPickedFromTheListsAndTheTypedCounterComeBack() throws Exception {
        StorePickerActivity picker = open(null);
        SocialBarViewTest.awaitReply();
        AlertDialog stores = tap(picker, R.id.kol_store);
        assertEquals("[西湖银泰店, 滨江天街店, 城西万达店]", Arrays.toString(shadowOf(stores).getItems()));
        // The first store comes back with storeId "1", and item 1 of the floor list is "1F".
        shadowOf(stores).clickOnItem(0);
        AlertDialog floors = tap(picker, R.id.kol_floor);
        assertEquals("[B1, 1F, 2F, 3F]", Arrays.toString(shadowOf(floors).getItems()));
        shadowOf(floors).clickOnItem(1);
        ((EditText) picker.findViewById(R.id.kol_counter)).setText("美妆专柜");
        picker.findViewById(R.id.kol_commit).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("西湖银泰店 1F 美妆专柜 1", result.getStringExtra("storeName") + " " + result.getStringExtra("floor")
                + " " + result.getStringExtra("counterName") + " " + result.getStringExtra("storeId"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withoutAStoreListTheInputDialogsAreOfferedAndAnEmptyInputChangesNothing() throws Exception {
        // With the server stopped the store request fails, so no lists exist and the taps open
        // text inputs.
        mServer.server.stop();
        StorePickerActivity picker = open(null);
        SocialBarViewTest.awaitReply();
        AlertDialog store = tap(picker, R.id.kol_store);
        assertEquals("最多15个字", ((EditText) shadowOf(store).getView()).getHint().toString());
        // Sixteen characters typed where the hint allows 15; only the first 15 are shown.
        type(store, "一二三四五六七八九十一二三四五六");
        type(tap(picker, R.id.kol_floor), "B2");
        // An empty floor input leaves the earlier "B2" in place.
        type(tap(picker, R.id.kol_floor), "");
        assertEquals("一二三四五六七八九十一二三四五 B2 ", shown(picker));
    }
}
