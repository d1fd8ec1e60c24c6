/*
 * Shows the store, floor and counter fields and forwards every user action to
 * StorePickerPresenter, which calls back through the StorePickerUI methods here to fill fields and
 * open dialogs. A list dialog returns the tapped index to the presenter, and a text dialog returns
 * the typed string. The commit button passes the counter text to the presenter, and commit(Bundle)
 * then closes the page with RESULT_OK and that bundle as extras.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tmall.wireless.R;

/**
 * 门店选择页 ("kolStorePicker"): the store, floor and counter of StorePickerPresenter. A tap on the
 * store or floor field offers the store list's choices, or free-text input without a list; the
 * button returns the values with RESULT_OK.
 */
public class StorePickerActivity extends Activity implements StorePickerPresenter.StorePickerUI, View.OnClickListener {

    private StorePickerPresenter mPresenter;
    private TextView mStoreView;
    private TextView mFloorView;
    private EditText mCounterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_interfun_kol_store_picker);
        mStoreView = (TextView) findViewById(R.id.kol_store);
        mFloorView = (TextView) findViewById(R.id.kol_floor);
        mCounterView = (EditText) findViewById(R.id.kol_counter);
        mStoreView.setOnClickListener(this);
        mFloorView.setOnClickListener(this);
        findViewById(R.id.kol_commit).setOnClickListener(this);
        // Created last, after the views and listeners exist, so any setDefault call made from the
        // presenter's constructor finds the fields ready.
        mPresenter = new StorePickerPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        if (v == mStoreView) {
            mPresenter.chooseStore();
        } else if (v == mFloorView) {
            mPresenter.chooseFloor();
        } else {
            mPresenter.commit(mCounterView.getText().toString());
        }
    }

    @Override
    public void setDefaultStore(String storeName) {
        mStoreView.setText(storeName);
    }

    @Override
    public void setDefaultFloor(String floor) {
        mFloorView.setText(floor);
    }

    @Override
    public void setDefaultCounter(String counterName) {
        mCounterView.setText(counterName);
    }

    @Override
    public void showFloorPickerDialog(String dialogTitle, String[] floorNumbers) {
        showPickerDialog(dialogTitle, floorNumbers, false);
    }

    @Override
    public void showFloorInputDialog(String dialogTitle, String placeHolder, String positiveText,
                                     String negativeText, int maxLength) {
        showInputDialog(dialogTitle, placeHolder, positiveText, negativeText, maxLength, false);
    }

    @Override
    public void showStorePickerDialog(String dialogTitle, String[] storeNames) {
        showPickerDialog(dialogTitle, storeNames, true);
    }

    @Override
    public void showStoreInputDialog(String dialogTitle, String placeHolder, String positiveText,
                                     String negativeText, int maxLength) {
        showInputDialog(dialogTitle, placeHolder, positiveText, negativeText, maxLength, true);
    }

    /**
     * The store flag decides which presenter method gets the tapped index: the store one for the
     * store list, the floor one for the floor list.
     */
    private void showPickerDialog(String dialogTitle, String[] items, final boolean store) {
        new AlertDialog.Builder(this).setTitle(dialogTitle).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (store) {
                    // which is the position in the array passed in; tapping the third name gives
                    // 2.
                    mPresenter.changeStore(which);
                } else {
                    mPresenter.changeFloor(which);
                }
            }
        }).show();
    }

    private void showInputDialog(String dialogTitle, String placeHolder, String positiveText,
                                 String negativeText, int maxLength, final boolean store) {
        // A new EditText is made for each dialog, so no text carries over from an earlier one.
        final EditText input = new EditText(this);
        input.setHint(placeHolder);
        // LengthFilter caps both typed and pasted text at maxLength characters; with 20, input
        // stops at the 20th character.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The negative button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(dialogTitle).setView(input)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (store) {
                            // The text goes as typed, an empty string included.
                            mPresenter.changeStore(input.getText().toString());
                        } else {
                            mPresenter.changeFloor(input.getText().toString());
                        }
                    }
                })
                .setNegativeButton(negativeText, null)
                .show();
    }

    @Override
    public void commit(Bundle params) {
        // The caller receives the presenter's bundle as the extras of the result intent, and then
        // the page closes.
        setResult(RESULT_OK, new Intent().putExtras(params));
        finish();
    }
}
