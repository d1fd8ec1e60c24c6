/*
 * Drives a drawing tool bar: a horizontal row of color swatches plus undo, cancel and complete
 * buttons, all found inside one given root view. Swatch choices and button presses go out through
 * a single ToolItemClickedListener: colors as int values, buttons as numeric command ids with a
 * text description. The constructor must wire the views before initColors fills the adapter,
 * either from a JSON array or from a built-in five-color palette, reporting the preselected color
 * to the listener as it goes. show and hide fade the function bar and the picker in and out, and
 * switch their visibility when the fade finishes.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tmall.wireless.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ColorToolBar implements View.OnClickListener {

    /**
     * Taken from the root view. It stays null if the constructor returns early, which also leaves
     * every view field unset.
     */
    private Context mContext;

    private BaseRecyclerView mColorSelectors;

    public View mFuncBar;

    public View mColorPicker;

    private View mTvCancel;

    private View mTvCompleted;

    private ImageView mTvUndo;

    public ColorSelectorAdapter mAdapter;

    /**
     * Receives everything the bar produces. onClick sends onCommandClicked 2 for undo, 5 for
     * cancel and 4 for complete, and onColorSelected gets a swatch color when one is tapped or
     * preselected.
     */
    public interface ToolItemClickedListener {
        public void onCommandClicked(int commandId, String description);

        public void onColorSelected(int color);
    }

    public ToolItemClickedListener mListener;

    /**
     * Returns before storing the listener when the view or its context is null, so in that case no
     * view is bound and onClick ignores every event.
     */
    public ColorToolBar(View view, ToolItemClickedListener l) {
        if (view == null) return;
        mContext = view.getContext();
        if(mContext == null) return;
        mListener = l;

        initView(view);
    }

    /**
     * Turns off both enabled and clickable so a pressed button cannot fire its command a second
     * time; null views are ignored.
     */
    private void disableView(View view) {
        if(view == null) return;
        view.setEnabled(false);
        view.setClickable(false);
    }

    private void enableView(View view) {
        if(view == null) return;
        view.setEnabled(true);
        view.setClickable(true);
    }

    //void show(long time):显示
    //void hide(long time):隐藏
    //void initColors(JSONArray colors):初始化调色板
    //void enableCompleteView:确认按钮变为可用

    private List<ColorSelectorAdapter.ColorSelectorData> initDefaultColor() {
        // Fallback palette used when initColors gets no JSON array. Red is the one preselected
        // swatch and is reported to the listener right away, so the drawing color matches the
        // highlighted swatch. The list order is white, red, yellow, blue, green, which differs
        // from the declaration order.
        List<ColorSelectorAdapter.ColorSelectorData> data = new ArrayList<>();

        ColorSelectorAdapter.ColorSelectorData colorWhite = new ColorSelectorAdapter.ColorSelectorData();
        ColorSelectorAdapter.ColorSelectorData colorRed = new ColorSelectorAdapter.ColorSelectorData();
        ColorSelectorAdapter.ColorSelectorData colorGreen = new ColorSelectorAdapter.ColorSelectorData();
        ColorSelectorAdapter.ColorSelectorData colorBlue = new ColorSelectorAdapter.ColorSelectorData();
        ColorSelectorAdapter.ColorSelectorData colorYellow = new ColorSelectorAdapter.ColorSelectorData();

        colorRed.isSelected = true;

        colorWhite.color = 0xffffffff;
        colorRed.color = 0xffff0000;
        colorGreen.color = Color.parseColor("#B4EEB4");
        colorBlue.color = Color.parseColor("#3F51B5");
        colorYellow.color = Color.parseColor("#ccffdd00");

        data.add(colorWhite);
        data.add(colorRed);
        data.add(colorYellow);
        data.add(colorBlue);
        data.add(colorGreen);

        if (mListener != null)
            mListener.onColorSelected(colorRed.color);

        return data;
    }

    /**
     * Lays the swatch list out horizontally with a fresh adapter and routes taps on undo, cancel
     * and complete to onClick; the adapter holds no colors until initColors runs.
     */
    private void initView(View view) {
        OrientationLayoutManager layoutManager = new OrientationLayoutManager(mContext);
        layoutManager.setOrientation(OrientationLayoutManager.HORIZONTAL);
        mColorSelectors = (BaseRecyclerView) view.findViewById(R.id.ry_tools_color_picker);
        mTvUndo = (ImageView) view.findViewById(R.id.tv_tool_undo);
        mColorSelectors.setLayoutManager(layoutManager);


        mAdapter = new ColorSelectorAdapter(mContext);
        mColorSelectors.setAdapter(mAdapter);

        mColorSelectors.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(ItemList parent, View view, int position, long id) {
                Logger.d("ColorSelectorToolBar", "onItemClick AT " + position);
                if (mAdapter != null) {
                    mAdapter.onItemSelected(position);
                    ColorSelectorAdapter.ColorSelectorData dataTemp = mAdapter.getData(position);
                    if (dataTemp != null && mListener != null)
                        mListener.onColorSelected(dataTemp.color);
                }
            }
        });
        mFuncBar = view.findViewById(R.id.rl_fun_bar);
        mColorPicker = view.findViewById(R.id.tools_colors_picker);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvCompleted = view.findViewById(R.id.tv_completed);
        mTvUndo.setOnClickListener(this);
        mTvCompleted.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * Builds swatches from objects that hold a color string and an optional isSelected flag. A
     * null array falls back to the default palette, but an empty array gives an empty list and no
     * swatches. Each selected entry notifies the listener in order, so with two selected entries
     * the listener ends on the later one's color.
     */
    public void initColors(JSONArray colorsJsonArray) {
        List<ColorSelectorAdapter.ColorSelectorData> data = null;

        if (colorsJsonArray != null) {
            int count = colorsJsonArray.length();
            data = new ArrayList<>();
            for (int i = 0; i < count; ++i) {
                JSONObject obj = colorsJsonArray.optJSONObject(i);
                // An entry that is not an object names no color and is skipped.
                if (obj == null)
                    continue;

                ColorSelectorAdapter.ColorSelectorData temp = new ColorSelectorAdapter.ColorSelectorData();
                temp.isSelected = obj.optBoolean("isSelected", false);
                // A missing or unparseable color string makes parseColor throw; the exception is
                // swallowed and the swatch keeps the color value the data object started with.
                try {
                    temp.color = Color.parseColor(obj.optString("color"));
                } catch (Exception e) {
                    // do nothing
                }

                if (temp.isSelected && mListener != null)
                    mListener.onColorSelected(temp.color);

                data.add(temp);
            }
        }

        if (data == null) {
            data = initDefaultColor();
        }

        if (mAdapter != null && data != null) {
            mAdapter.updateColors(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Re-enables the complete button after onClick disabled it; this class has no matching method
     * for cancel.
     */
    public void enableCompleteView() {
        enableView(mTvCompleted);
    }

    /**
     * The views are set VISIBLE only when the fade-in ends; each view fades in with its own
     * Animation instance.
     */
    public void show(long duration) {
        Animation animShow = AnimationUtils.loadAnimation(mContext, R.anim.tm_interfun_graffit_fade_in);
        animShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mFuncBar != null)
                    mFuncBar.setVisibility(View.VISIBLE);

                if (mColorPicker != null)
                    mColorPicker.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animShow.setDuration(duration);

        // Only the function bar's animation carries the listener, so both views become visible
        // when that one animation ends.
        mFuncBar.startAnimation(animShow);
        Animation pickerShow = AnimationUtils.loadAnimation(mContext, R.anim.tm_interfun_graffit_fade_in);
        pickerShow.setDuration(duration);
        mColorPicker.startAnimation(pickerShow);
    }

    /**
     * Unlike show, one Animation instance is started on both views here; its listener sets both
     * views to GONE when the fade-out ends.
     */
    public void hide(long duration) {
        Animation animHide = AnimationUtils.loadAnimation(mContext, R.anim.tm_interfun_graffit_tool_fade_out);
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mFuncBar != null)
                    mFuncBar.setVisibility(View.GONE);

                if (mColorPicker != null)
                    mColorPicker.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animHide.setDuration(duration);

        mFuncBar.startAnimation(animHide);
        mColorPicker.startAnimation(animHide);
    }

    /**
     * Does nothing without a listener. Cancel and complete disable themselves before notifying, so
     * each fires once until re-enabled, while undo stays active for repeated presses.
     */
    public void onClick(View v) {
        if (mListener == null)
            return;

        if (v == mTvUndo) {
            mListener.onCommandClicked(2, "do command undo");
        } else if (v == mTvCancel) {
            disableView(mTvCancel);
            mListener.onCommandClicked(5, "do command cancel");
        } else if (v == mTvCompleted) {
            disableView(mTvCompleted);
            mListener.onCommandClicked(4, "do command completed");
        }
    }
}
