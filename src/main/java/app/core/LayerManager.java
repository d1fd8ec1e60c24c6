/*
 * Hosts a set of overlay models on one root view and routes JSON command strings to them. onCreate
 * and onNewCommand both hand their command to initData, which either hides a model by page name,
 * or refreshes the model matching the page name and creates one through ModelFactory when none
 * matches, then optionally positions it. Models are kept in mModelList, capped at MAX_COUNT, and
 * each held model is destroyed in onDestroy. Taps on the root view itself are reported to the
 * layer as an outside click.
 */
package app.core;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ali.mobisecenhance.ReflectMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LayerManager extends BaseLayer {
    public static final String TAG = ReflectMap.getSimpleName(LayerManager.class);
    public static final String KEY_DATA = "data";
    public static final String KEY_PAGENAME = "pageName";
    public static final String OFFSET_X = "offset_x";
    public static final String OFFSET_Y = "offset_y";
    private static final String ACTION_HIDE = "action_hide";
    /**
     * When the list is full, index 0, the earliest added model still held, is destroyed and dropped
     * before a new one is appended.
     */
    private static final int MAX_COUNT = 30;
    /**
     * Set in onCreate and handed to each model the factory builds.
     */
    private View mRootView;
    /**
     * Created lazily by the first newModel call, so it stays null until a model is needed; every
     * loop over it checks for null first.
     */
    private List<OverlayModel> mModelList;

    /**
     * Reports a tap on the root view to the layer with code RESULT_FIRST_USER and no data.
     */
    public void clickOutside() {
        notifyLayer(Activity.RESULT_FIRST_USER, null);
    }

    @Override
    public void onCreate(View container, String param) {
        // A null container leaves the layer uninitialised: no root view, no click listener, and
        // the param is not processed.
        if (container == null) {
            return;
        }

        mRootView = container;
        super.onCreate(container, param);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOutside();
            }
        });

        initData(param);
    }

    @Override
    public void onNewCommand(String param) {
        initData(param);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModelList != null && !mModelList.isEmpty()) {
            int len = mModelList.size();
            for (int i = 0; i < len; i++) {
                OverlayModel presenter = mModelList.get(i);
                if (presenter != null) {
                    presenter.onDestroy();
                }
            }
        }
    }

    private void initData(String param) {
        // Null or empty commands are ignored; malformed JSON is logged and otherwise dropped.
        if (StringUtils.isEmpty(param)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            String pageName = jsonObject.optString(KEY_PAGENAME);
            // A hide command stops here only when hideWeexView reports it handled; if no held
            // model has that page name, the command falls through and refreshes or creates a model
            // like a normal command.
            if (jsonObject.optBoolean(ACTION_HIDE)) {
                if (hideWeexView(pageName)) {
                    return;
                }
            }
            String data = jsonObject.optString(KEY_DATA);
            // A missing offset reads as -1; with {"pageName":"p","offset_x":10}, y stays -1, so
            // setPosition is not called and the model keeps its position.
            int x = jsonObject.optInt(OFFSET_X, -1);
            int y = jsonObject.optInt(OFFSET_Y, -1);
            // Page names match ignoring case here, so "Home" refreshes a model created as "home".
            OverlayModel presenter = findModel(pageName);
            if (presenter != null) {
                presenter.onRefresh(data);
            } else {
                presenter = newModel(pageName, data);
            }

            if (presenter != null && x != -1 && y != -1) {
                presenter.setPosition(new Point(x, y));
            }
        } catch (JSONException e) {
            Logger.e(TAG, "JSONException " + e + " param is " + param);
        }
    }

    /**
     * Returns true for an empty page name, since there is nothing to hide, or after setting the
     * first model whose page name equals it exactly, case included, to GONE; only that first match
     * is hidden.
     */
    private boolean hideWeexView(String pageName) {
        if (StringUtils.isEmpty(pageName)) {
            return true;
        }
        if (mModelList != null && !mModelList.isEmpty()) {
            int len = mModelList.size();
            for (int i = 0; i < len; i++) {
                OverlayModel presenter = mModelList.get(i);
                if (presenter != null && pageName.equals(presenter.getPageName())) {
                    presenter.getView().setVisibility(View.GONE);
                    return true;
                }
            }
        }
        return false;
    }

    private OverlayModel findModel(String pageName) {
        OverlayModel presenter = null;
        if (!StringUtils.isEmpty(pageName)) {
            if (mModelList != null && !mModelList.isEmpty()) {
                int len = mModelList.size();
                for (int i = 0; i < len; i++) {
                    presenter = mModelList.get(i);
                    if (presenter != null && pageName.equalsIgnoreCase(presenter.getPageName())) {
                        return presenter;
                    }
                }
            }
            // Reset so that the last model examined by the loop is not returned when none matched.
            presenter = null;
        }
        return presenter;
    }

    /**
     * The factory may return null, in which case nothing is stored and initData skips positioning.
     */
    private OverlayModel newModel(String pageName, String data) {
        OverlayModel presenter = null;
        if (mModelList == null) {
            mModelList = new ArrayList<>();
        }
        presenter = ModelFactory.generatePresenter(pageName, mRootView, data);
        if (presenter != null) {
            presenter.onCreate();
            // onCreate has already run even when the list holds an equal model; that model is then
            // not added a second time.
            if (!mModelList.contains(presenter)) {
                if (mModelList.size() >= MAX_COUNT) {
                    mModelList.remove(0).onDestroy();
                }
                mModelList.add(presenter);
            }
        }
        return presenter;
    }
}
