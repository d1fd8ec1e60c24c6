/*
 * Runs a reply compose screen with a text box, an emoji panel that takes turns with the soft
 * keyboard, and a horizontal strip of attached images or one goods item. ReplyPresenter drives the
 * screen through the TMSocialReplyUI callbacks, which set limits, hint, text and the loading
 * state, and which close the page. Images and goods come back from other screens through
 * onActivityResult with requests 101 and 102, and land in the AddableItemController. A submit that
 * finds uploads still running sets mWaitSubmit and shows a dialog. The controller's status
 * listener then calls submit again on the UI thread until nothing is uploading. Leaving by back or
 * by an outside tap saves the draft through saveLastReply.
 */
package com.tmall.wireless.interfun.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import app.core.ItemList;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil.SwitchClickListener;
import app.core.Logger;
import core.EmojiButton;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil.OnKeyboardShowingListener;
import app.core.MultiTypeAdapter.OnItemClickListener;
import core.AddableItemController;
import core.AddableItemController.StatusChangeListener;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;
import core.ReplyPresenter;
import core.ReplyPresenter.TMSocialReplyUI;
import core.GoodsInfo;
import core.InputEditText;
import core.InputEditText.OnBackClickListener;
import app.core.ToastUtils;
import app.core.EmotionClickListener;
import app.core.MtopUploadManager;
import app.core.ClickTracker;
import app.core.GoodsItem;
import app.core.ImageItem;
import app.core.EmotionsLayout;
import app.core.EmotionsLayout.NewFlagChangedListener;
import app.core.IntentFactory;
import app.core.OrientationLayoutManager;
import app.core.EmotionParser;
import app.core.BaseActivity;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;
import com.tmall.wireless.emotion_v2.data.TMEmotionInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles its own view clicks, the remove and retry taps from the attachment list, and the
 * presenter's UI callbacks.
 */
public class TMInterfunReplyActivity extends BaseActivity implements OnClickListener, OnItemClickListener, TMSocialReplyUI {
    private ImageView mAddGoods;
    private ImageView mAddPic;
    /**
     * Holds the attached images and goods, their upload states, and how many more of each may be
     * added. It is created in setupRecyclerView and released in onDestroy.
     */
    public AddableItemController mAdapterController;
    /**
     * Shows the characters left, which is mMaxCharCount minus the current text length. It shakes
     * when input overflows.
     */
    public TextView mCharCount;
    /**
     * Keeps the counter and the Send button in step with the text. For example, with a maximum of
     * 140, typing "hello" shows 135.
     */
    private TextWatcher mCommentTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            // Any non-empty text turns Send on. Clearing the text turns it off only when nothing
            // is attached, so attachments alone keep Send usable.
            if (TextUtils.isEmpty(s.toString())) {
                // nothing typed and no image or goods attached: nothing to submit
                if (TMInterfunReplyActivity.this.mAdapterController.getCanAddImgCount() == TMInterfunReplyActivity.this.mAdapterController.getMaxImgCount() && TMInterfunReplyActivity.this.mAdapterController.getCanAddGoodsCount() == TMInterfunReplyActivity.this.mAdapterController.getMaxGoodsCount()) {
                    TMInterfunReplyActivity.this.mSubmit.setEnabled(false);
                }
            } else if (!TMInterfunReplyActivity.this.mSubmit.isEnabled()) {
                TMInterfunReplyActivity.this.mSubmit.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            TMInterfunReplyActivity.this.mCommentString = s.toString();
            // length() counts UTF-16 units, so a character outside the basic plane uses two of the
            // allowance.
            TMInterfunReplyActivity.this.mCharCount.setText(String.valueOf(TMInterfunReplyActivity.this.mMaxCharCount - TMInterfunReplyActivity.this.mCommentString.length()));
        }
    };
    /**
     * Refreshed on every text change. submit reads the edit text directly instead.
     */
    public String mCommentString;
    private View mControlBar;
    public InputEditText mEditText;
    public EmojiButton mEmojiView;
    private EmotionsLayout mEmotionsLayout;
    private View mInputContainer;
    private InputMethodManager mInputMethodManager;
    /**
     * Set by the presenter through updateMaxCharCount, and it stays 0 until then.
     */
    public int mMaxCharCount;
    /**
     * The emoji panel container. Its visibility decides whether back closes the panel or leaves
     * the page.
     */
    public KPSwitchPanelLinearLayout mPanelRoot;
    private View mParentGroup;
    public ReplyPresenter mPresenter;
    private ProgressDialog mProgressDialog;
    /**
     * Made visible when the first image or goods result is added.
     */
    private ItemList mRecyclerView;
    private Animation mShakeAnimation;
    public Button mSubmit;
    /**
     * Pixel height given to EmotionParser so that emoticon spans match the text size.
     */
    public int mTextHeight;
    /**
     * True while a submit waits for uploads, with the loading dialog up. hideLoading clears it, so
     * a cancelled wait never resubmits by itself.
     */
    public boolean mWaitSubmit = false;
    /**
     * Log tag for the Logger calls in this class.
     */
    public static final String TAG = ReflectMap.getSimpleName(TMInterfunReplyActivity.class);

    /**
     * The keyboard's Done action sends the reply the same way the Send button does.
     */
    class DoneActionListener implements OnEditorActionListener {

        DoneActionListener() {
        }

        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            // Returning false leaves the default Done handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                TMInterfunReplyActivity.this.submit();
            }
            return false;
        }
    }

    /**
     * Reacts to attachment status changes only when a submit is pending. It posts to the UI thread
     * so that submit touches views there whatever thread reported the change.
     */
    class UploadStatusListener implements StatusChangeListener {

        class SubmitAfterUploadRunnable implements Runnable {
            SubmitAfterUploadRunnable() {
            }

            @Override
            public void run() {
                // Submits again only once no item is still uploading. Otherwise it waits for the
                // next status change. If a failed item remains, submit takes its failure path and
                // ends the wait.
                if (TMInterfunReplyActivity.this.mAdapterController != null && !TMInterfunReplyActivity.this.mAdapterController.hasUploadingItem()) {
                    TMInterfunReplyActivity.this.submit();
                }
            }
        }

        UploadStatusListener() {
        }

        @Override
        public void onStatusChanged() {
            if (TMInterfunReplyActivity.this.mWaitSubmit) {
                TMInterfunReplyActivity.this.runOnUiThread(new SubmitAfterUploadRunnable());
            }
        }
    }

    class BackClickListener implements OnBackClickListener {

        BackClickListener() {
        }

        @Override
        public void onBackClicked() {
            // Back from the edit text closes the page only while the emoji panel is hidden. The
            // draft is saved first so it can be restored.
            if (TMInterfunReplyActivity.this.mPanelRoot.getVisibility() != View.VISIBLE) {
                TMInterfunReplyActivity.this.closeInputMethod();
                TMInterfunReplyActivity.this.mPresenter.saveLastReply(TMInterfunReplyActivity.this.mEditText.getText().toString(), 0L);
                TMInterfunReplyActivity.this.finish();
            }
        }
    }

    /**
     * Apart from logging, its only effect is to remove the grey tint that PanelSwitchListener puts
     * on the emoji icon while the panel is shown.
     */
    class KeyboardStateListener implements OnKeyboardShowingListener {

        KeyboardStateListener() {
        }

        @Override
        public void onKeyboardShowing(boolean isShowing) {
            Logger.d(TMInterfunReplyActivity.TAG, String.format("Keyboard is %s", isShowing ? "showing" : "hiding"));
            if (TMInterfunReplyActivity.this.mPanelRoot.getVisibility() == View.VISIBLE) {
                Logger.i(TMInterfunReplyActivity.TAG, "visible");
            }
            if (isShowing) {
                Drawable drawable = TMInterfunReplyActivity.this.mEmojiView.getDrawable();
                if (drawable != null) {
                    drawable.clearColorFilter();
                }
            }
        }
    }

    /**
     * Runs after the emoji button switches between the panel and the keyboard. Opening the panel
     * clears the new-emotion dot, drops focus and tints the icon. Going back to the keyboard
     * restores focus and the icon's own colours.
     */
    class PanelSwitchListener implements SwitchClickListener {

        PanelSwitchListener() {
        }

        @Override
        public void onClickSwitch(boolean isPanelShowing) {
            Drawable drawable = TMInterfunReplyActivity.this.mEmojiView.getDrawable();
            if (isPanelShowing) {
                TMInterfunReplyActivity.this.mEmojiView.hideRedDot();
                TMInterfunReplyActivity.this.mEditText.clearFocus();
                if (drawable != null) {
                    // SRC_IN keeps the icon's shape but paints it the given grey.
                    drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF555555"), Mode.SRC_IN));
                    return;
                }
                return;
            }
            TMInterfunReplyActivity.this.mEditText.requestFocus();
            if (drawable != null) {
                drawable.clearColorFilter();
            }
        }
    }

    /**
     * Dispatches on type. Type 1 inserts an emoticon span at the cursor, and type 2 with "del"
     * deletes backwards. Type 3 sends the emotion's image at once, and type 4 does the same unless
     * it is a gift. Other types only log and track the click.
     */
    class EmotionClickHandler implements EmotionClickListener {
        EmotionClickHandler() {
        }

        @Override
        public void onClick(TMEmotionInfo emotionInfo, String resultDesc, int type, int width, int height) {
            if (emotionInfo != null) {
                Logger.i(TMInterfunReplyActivity.TAG, emotionInfo.toString());
            }
            Logger.i(TMInterfunReplyActivity.TAG, "resultDesc is : " + resultDesc + " , type is : " + type + " , width is : " + width + " , " + height);
            ClickTracker.commitClickEvent("emotionClick", null, TMInterfunReplyActivity.this.mPresenter.getAppName());
            if (type == 1) {
                int cursor = TMInterfunReplyActivity.this.mEditText.getSelectionStart();
                // The insert passes through the edit text's filters, so LengthFilter can shorten
                // it or drop it when the text is full.
                TMInterfunReplyActivity.this.mEditText.getText().insert(cursor, EmotionParser.parser(TMInterfunReplyActivity.this, resultDesc, TMInterfunReplyActivity.this.mTextHeight));
            } else if (type == 2) {
                if ("del".equals(resultDesc)) {
                    // Sends only a KEYCODE_DEL down event, which deletes one char or
                    // span before the cursor as a hardware delete would.
                    TMInterfunReplyActivity.this.mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            } else if (type == 3) {
                if (emotionInfo != null) {
                    // Text is cleared first so that only the picture is sent. presenter.submit is
                    // called directly, skipping this activity's submit, so its upload checks and
                    // attached items play no part.
                    TMInterfunReplyActivity.this.mPresenter.setText("");
                    TMInterfunReplyActivity.this.mPresenter.addReplyPic(0, emotionInfo.getDefaultShow());
                    TMInterfunReplyActivity.this.mPresenter.submit();
                }
            } else if (type == 4 && emotionInfo != null) {
                TMInterfunReplyActivity.this.mPresenter.setText("");
                // A "gift" emotion is not sent here. Its packageId goes back to the caller as
                // "giftPackageUrl" with RESULT_OK, and the page closes.
                if ("gift".equals(emotionInfo.op)) {
                    Intent intent = new Intent();
                    intent.putExtra("giftPackageUrl", emotionInfo.packageId);
                    TMInterfunReplyActivity.this.setResult(RESULT_OK, intent);
                    TMInterfunReplyActivity.this.finish();
                    return;
                }
                TMInterfunReplyActivity.this.mPresenter.addReplyPic(0, emotionInfo.getDefaultShow());
                TMInterfunReplyActivity.this.mPresenter.submit();
            }
        }
    }

    /**
     * A positive count shows the red dot on the emoji button. A count of zero does not hide it;
     * only opening the panel does.
     */
    class EmotionFlagListener implements NewFlagChangedListener {
        EmotionFlagListener() {
        }

        @Override
        public void onChanged(int emotionNum) {
            if (emotionNum > 0) {
                TMInterfunReplyActivity.this.showEmotionRedDot();
            }
        }
    }

    /**
     * Caps the total text at mMax characters and shakes the counter on overflow. It holds the
     * activity weakly so the filter kept by the edit text does not keep the activity alive.
     */
    public static class LengthFilter implements InputFilter {
        private final WeakReference<TMInterfunReplyActivity> mActivity;
        private int mMax;

        public LengthFilter(int max, TMInterfunReplyActivity activity) {
            this.mMax = max;
            this.mActivity = new WeakReference<>(activity);
        }

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range dest[dstart, dend) is taken out. For
            // example, with max 10, dest length 8 and nothing replaced, keep is 2.
            int keep = this.mMax - (dest.length() - (dend - dstart));
            // No room is left, so the input is rejected whole.
            if (keep <= 0) {
                TMInterfunReplyActivity activity = this.mActivity.get();
                if (activity != null) {
                    activity.showPrompt();
                }
                return "";
            } else if (keep >= end - start) {
                return null;
            } else {
                // Continuing the example, a source of "abcd" (start 0, end 4) has keep 2 < 4, so
                // "ab" is kept.
                int keptEnd = start + keep;
                TMInterfunReplyActivity activity = this.mActivity.get();
                if (activity != null) {
                    activity.showPrompt();
                }
                // do not cut a surrogate pair in half
                if (Character.isHighSurrogate(source.charAt(keptEnd - 1))) {
                    // If the only kept character is a high surrogate, nothing can be kept whole.
                    // For example, with keep 1 and an emoji first, the result is "".
                    if (keptEnd - 1 == start) {
                        return "";
                    }
                    keptEnd--;
                }
                return source.subSequence(start, keptEnd);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This and the call in finish turn off the open and close transitions.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        // The layout shrinks above the keyboard rather than being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.tm_interfun_activity_reply);
        // Emoticon height is 14dp in pixels, e.g. 42 px at density 3. Used
        // whenever text is parsed into emoticon spans.
        this.mTextHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f, getResources().getDisplayMetrics());
        setupViews();
        this.mPresenter = new ReplyPresenter(this, this);
        // Fetched last. Until it is set, showInputMethod and closeInputMethod do nothing.
        this.mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back key released. With the panel open, it only switches back to the
        // keyboard and consumes the event.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (this.mPanelRoot.getVisibility() == View.VISIBLE) {
                KPSwitchConflictUtil.switchPanelAndKeyboard(this.mPanelRoot, this.mEditText);
                return true;
            }
            closeInputMethod();
            this.mPresenter.saveLastReply(this.mEditText.getText().toString(), 0L);
            finish();
            // Outside the panel case, back closes the keyboard, saves the draft and closes the
            // page.
            super.onBackPressed();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tears down the upload manager, presenter and controller, and removes listeners so these
     * views hold no callbacks into this activity. With mEditText set to null, a later submit call,
     * such as a queued SubmitAfterUploadRunnable, passes its null check and does nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        MtopUploadManager.getInstance().destroy();
        if (this.mEmotionsLayout != null) {
            this.mEmotionsLayout.setNewFlagChangedListener(null);
        }
        if (this.mPresenter != null) {
            this.mPresenter.clear();
        }
        if (this.mCharCount != null) {
            this.mCharCount.clearAnimation();
        }
        this.mEditText.setOnBackClickListener(null);
        this.mEditText = null;
        this.mAdapterController.release();
    }

    @Override
    protected boolean handleMessageDelegate(int what, Object extraData) {
        return false;
    }

    /**
     * These limits feed the add_pic and add_goods checks in onClick and the "nothing attached"
     * test in the text watcher.
     */
    @Override
    public void updateMaxDisplayItemCount(int maxImgCount, int maxGoodsCount) {
        this.mAdapterController.setMaxGoodsCount(maxGoodsCount);
        this.mAdapterController.setMaxImgCount(maxImgCount);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the photo picker returning "paths"; 102 is the goods
        // list returning a JSON array under "goods".
        if (resultCode == RESULT_OK) {
            ArrayList<String> bitmapPaths;
            JSONArray arr;
            ArrayList<GoodsInfo> goodsInfoList;
            if (requestCode != 101) {
                if (requestCode == 102 && data != null) {
                    // Unparseable JSON ends here quietly, and nothing is added.
                    String json = data.getStringExtra("goods");
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            arr = new JSONArray(json);
                        } catch (JSONException e) {
                            return;
                        }
                        goodsInfoList = GoodsInfo.createWithJSONArray(arr);
                        if (goodsInfoList.size() > 0) {
                            this.mRecyclerView.setVisibility(View.VISIBLE);
                            // Only the first goods entry in the returned array is attached.
                            this.mAdapterController.addGoodsItem(goodsInfoList.get(0));
                            if (!this.mSubmit.isEnabled()) {
                                this.mSubmit.setEnabled(true);
                            }
                        }
                    }
                }
            } else if (data != null) {
                // A failure while reading the extra leaves bitmapPaths null, which counts as no
                // images picked.
                bitmapPaths = null;
                try {
                    bitmapPaths = data.getStringArrayListExtra("paths");
                } catch (Exception e) {
                }
                if (bitmapPaths != null && bitmapPaths.size() > 0) {
                    this.mRecyclerView.setVisibility(View.VISIBLE);
                    this.mAdapterController.addImageItems(bitmapPaths);
                    // An attachment makes the reply sendable even when the text is empty.
                    if (!this.mSubmit.isEnabled()) {
                        this.mSubmit.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * The remove and retry views carry their item as the view tag, and the view id picks the
     * action.
     */
    @Override
    public void onItemClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_single_img_remove) {
            this.mAdapterController.removeImageItem((ImageItem) view.getTag());
        } else if (id == R.id.iv_single_goods_remove) {
            this.mAdapterController.removeGoodsItem((GoodsItem) view.getTag());
        } else if (id == R.id.uploading) {
            ImageItem item = (ImageItem) view.getTag();
            // Only failed items re-upload on tap; taps in other states are ignored.
            if (item.mStatus == ImageItem.STATUS_FAILED) {
                item.reupload();
            }
        }
    }

    @Override
    public String createPageSpmB() {
        return "8009590";
    }

    @Override
    protected void onPause() {
        // add_pic is turned off in onClick just before the picker starts. It comes back on here
        // once this activity pauses for the picker.
        super.onPause();
        this.mAddPic.setClickable(true);
        this.mAddPic.setEnabled(true);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the picker or the goods list.
        this.mPresenter.showInputMethod();
        super.onResume();
    }

    /**
     * Called by LengthFilter. clearAnimation first restarts the shake even if one is still
     * running.
     */
    public void showPrompt() {
        this.mCharCount.clearAnimation();
        this.mCharCount.startAnimation(this.mShakeAnimation);
        showToast(getString(R.string.tm_interfun_toast_comment_input_overflow));
    }

    public void showLoading() {
        if (this.mProgressDialog == null) {
            // The dialog is built once, indeterminate and cancelable, and is not cancelled by
            // outside touches. Later calls show the same dialog again.
            this.mProgressDialog = ProgressDialog.show(this, null, getApplicationContext().getString(R.string.tm_interfun_reply_activity_progress_dialog_text), true, true);
            this.mProgressDialog.setCanceledOnTouchOutside(false);
        } else if (!this.mProgressDialog.isShowing()) {
            this.mProgressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Also ends any pending wait, so a later upload status change will not submit on its own.
        this.mWaitSubmit = false;
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            this.mProgressDialog.dismiss();
        }
    }

    @Override
    public void updateMaxCharCount(int maxCount) {
        this.mMaxCharCount = maxCount;
        if (this.mCharCount != null) {
            this.mCharCount.setText(String.valueOf(this.mMaxCharCount));
        }
        if (this.mEditText != null) {
            this.mEditText.setFilters(new InputFilter[]{new LengthFilter(this.mMaxCharCount, this)});
        }
    }

    /**
     * Finds and wires the views. setupRecyclerView creates the controller that the text watcher
     * reads, and setupPanel runs last because it needs the panel, emoji button and edit text
     * already found.
     */
    private void setupViews() {
        this.mInputContainer = findViewById(R.id.input_container);
        this.mInputContainer.setOnClickListener(this);
        this.mEditText = (InputEditText) findViewById(R.id.input_comment);
        this.mEditText.addTextChangedListener(this.mCommentTextWatcher);
        this.mEditText.setOnEditorActionListener(new DoneActionListener());
        this.mEditText.setOnBackClickListener(new BackClickListener());
        this.mEditText.requestFocus();
        this.mCharCount = (TextView) findViewById(R.id.char_count);
        this.mParentGroup = findViewById(R.id.content_ryv);
        this.mControlBar = findViewById(R.id.control_bar);
        this.mAddPic = (ImageView) findViewById(R.id.add_pic);
        this.mEmojiView = (EmojiButton) findViewById(R.id.add_emoji);
        this.mAddGoods = (ImageView) findViewById(R.id.add_goods);
        ClickTracker.setTrackerParams(this.mEmojiView, "emojiPanel", null);
        this.mSubmit = (Button) findViewById(R.id.submit);
        setupRecyclerView();
        this.mParentGroup.setOnClickListener(this);
        this.mControlBar.setOnClickListener(this);
        this.mAddPic.setOnClickListener(this);
        this.mAddGoods.setOnClickListener(this);
        this.mSubmit.setOnClickListener(this);
        this.mShakeAnimation = AnimationUtils.loadAnimation(this, R.anim.tm_interfun_anim_shake);
        this.mPanelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.panel_root);
        this.mEmotionsLayout = (EmotionsLayout) findViewById(R.id.emotion_container);
        this.mEmotionsLayout.setOnClickEmotionListener(new EmotionClickHandler());
        this.mEmotionsLayout.setNewFlagChangedListener(new EmotionFlagListener());
        setupPanel();
    }

    public void showEmotionRedDot() {
        this.mEmojiView.showRedDot();
    }

    /**
     * The attachment strip scrolls sideways. Parents are asked not to intercept its touches so
     * that sideways drags stay with the list.
     */
    private void setupRecyclerView() {
        this.mAdapterController = new AddableItemController(this, this);
        this.mAdapterController.setStatusChangeListener(new UploadStatusListener());
        this.mRecyclerView = (ItemList) findViewById(R.id.addable_item_container);
        OrientationLayoutManager layoutManager = new OrientationLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.mRecyclerView.requestDisallowInterceptTouchEvent(true);
        this.mRecyclerView.setAdapter(this.mAdapterController.getAdapter());
    }

    /**
     * KeyboardUtil tracks whether the keyboard is up. KPSwitchConflictUtil makes the emoji button
     * swap the panel and the keyboard.
     */
    private void setupPanel() {
        KeyboardUtil.attach(this, this.mPanelRoot, new KeyboardStateListener());
        KPSwitchConflictUtil.attach(this.mPanelRoot, this.mEmojiView, this.mEditText, new PanelSwitchListener());
    }

    @Override
    public void hideEmoticonPanel() {
        // Hides only the emoji button, which leaves no way to open the panel.
        this.mEmojiView.setVisibility(View.GONE);
    }

    public void onClick(View v) {
        int id = v.getId();
        // A tap outside the input area acts like back: it saves the draft and closes the page.
        // Taps on the control bar are caught and do nothing.
        if (id == R.id.content_ryv) {
            closeInputMethod();
            this.mPresenter.saveLastReply(this.mEditText.getText().toString(), 0L);
            finish();
        } else if (id == R.id.control_bar) {
        } else {
            if (id == R.id.submit) {
                ClickTracker.commitClickEvent("send", null, this.mPresenter.getAppName());
                submit();
            } else if (id == R.id.add_pic) {
                // Images are refused when no slots are left, and also while goods are attached.
                // Goods count as attached when the goods slots left are fewer than the maximum.
                // For example, with a maximum of 1 goods and one attached, 0 < 1 shows the goods
                // error.
                if (this.mAdapterController.getCanAddImgCount() <= 0) {
                    ToastUtils.makeText(this, getString(R.string.tm_interfun_reply_add_pic_count_error, this.mAdapterController.getMaxImgCount()), Toast.LENGTH_LONG).show();
                } else if (this.mAdapterController.getMaxGoodsCount() <= 0 || this.mAdapterController.getCanAddGoodsCount() >= this.mAdapterController.getMaxGoodsCount()) {
                    ClickTracker.commitClickEvent("uploadImg", null, this.mPresenter.getAppName());
                    closeInputMethod();
                    // The picker is limited to the image slots left, for example 7 when the
                    // controller reports 7.
                    int addCount = this.mAdapterController.getCanAddImgCount();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("selectPicOnly", "true");
                    params.put("maxSelectCount", String.valueOf(addCount));
                    v.setClickable(false);
                    v.setEnabled(false);
                    startActivityForResult(IntentFactory.createIntent(this, "photoPicker_v2", params), 101);
                } else {
                    ToastUtils.makeText(this, R.string.tm_interfun_reply_add_pic_error_already_add_goods, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.add_goods) {
                // Goods need a free goods slot and a free image slot.
                if (this.mAdapterController.getCanAddGoodsCount() <= 0 || this.mAdapterController.getCanAddImgCount() <= 0) {
                    ToastUtils.makeText(this, R.string.tm_interfun_reply_add_pic_error_already_add_goods, Toast.LENGTH_LONG).show();
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("selectMode", "true");
                params.put("defaultSourceName", "cart");
                startActivityForResult(IntentFactory.createIntent(this, "funProductList", params), 102);
            } else if (id == R.id.input_container) {
                this.mPresenter.showInputMethod();
            }
        }
    }

    /**
     * setPackage limits delivery of the "sendReplySuccess" broadcast to receivers in this app's
     * package.
     */
    private void sendReplyBroadcast(String replyData) {
        Intent intent = new Intent("sendReplySuccess");
        intent.setPackage(getPackageName());
        intent.putExtra("replyData", replyData);
        sendBroadcast(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void finishActivity(String replyData) {
        // The keyboard and panel are closed before the page leaves.
        closeInputMethod();
        Intent intent = new Intent();
        // An empty reply reports RESULT_CANCELED. A non-empty one returns it under "replyData"
        // with RESULT_OK and notifies listeners in this app's package.
        if (TextUtils.isEmpty(replyData)) {
            setResult(RESULT_CANCELED);
        } else {
            intent.putExtra("replyData", replyData);
            setResult(RESULT_OK, intent);
            sendReplyBroadcast(replyData);
        }
        finish();
    }

    @Override
    public void setInputHintText(String hint) {
        this.mEditText.setHint(hint);
    }

    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setText(String text) {
        // Stored emoticon codes become spans, and the cursor moves to the end of the text.
        this.mEditText.setText(EmotionParser.parser(this, text, this.mTextHeight));
        this.mEditText.setSelection(this.mEditText.getText().length());
    }

    @Override
    public void hideAddItemIcon() {
        this.mAddGoods.setVisibility(View.GONE);
    }

    @Override
    public void showAddPicButton(boolean isShow) {
        if (this.mAddPic != null) {
            if (!isShow) {
                this.mAddPic.setVisibility(View.GONE);
            } else {
                this.mAddPic.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showInputMethod() {
        // With no input manager yet, the call does nothing.
        if (this.mInputMethodManager != null) {
            KPSwitchConflictUtil.showKeyboard(this.mPanelRoot, this.mEditText);
        }
    }

    public void closeInputMethod() {
        // Hides the panel and the keyboard only while an input method is active.
        if (this.mInputMethodManager != null && this.mInputMethodManager.isActive()) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(this.mPanelRoot);
        }
    }

    /**
     * May run several times for one reply. With an image still uploading, a tap on Send shows the
     * dialog and returns. When the upload ends, the status listener calls submit again, and it
     * sends. A rejected text from canSubmit skips all of this and only hides the dialog.
     */
    public void submit() {
        if (this.mEditText != null) {
            String text = this.mEditText.getText().toString();
            if (this.mPresenter.canSubmit(text)) {
                this.mPresenter.setText(text);
                if (this.mAdapterController.hasFailedItem()) {
                    // The toast shows only when a wait was pending. A direct tap with a failed
                    // item returns silently, and tapping that item retries it.
                    if (this.mWaitSubmit) {
                        this.mWaitSubmit = false;
                        showToast("图片上传失败");
                        hideLoading();
                    }
                    return;
                } else if (this.mAdapterController.hasUploadingItem()) {
                    // submit again once the uploads have finished
                    if (!this.mWaitSubmit) {
                        showLoading();
                        this.mWaitSubmit = true;
                    }
                    return;
                } else {
                    Logger.i(TAG, "array is : " + this.mAdapterController.getSubmitParams().toString());
                    if (this.mWaitSubmit) {
                        this.mWaitSubmit = false;
                        hideLoading();
                    }
                    // Goods take priority. When goods are attached, only their id is sent and
                    // images are ignored.
                    if (this.mAdapterController.hasGoods()) {
                        this.mPresenter.addItem(this.mAdapterController.getGoodsId());
                    } else {
                        List<String> urls = this.mAdapterController.getImgs();
                        // Image URLs are added in list order, with index i as their position.
                        for (int i = 0; i < urls.size(); i++) {
                            this.mPresenter.addReplyPic(i, urls.get(i));
                        }
                    }
                    this.mPresenter.submit();
                    return;
                }
            }
            hideLoading();
        }
    }
}
