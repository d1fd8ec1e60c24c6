/*
 * Lets the finger draw strokes on the doodle canvas in the colour last picked on the toolbar. The
 * touch listener starts a new stroke view on each down and passes that gesture's events to it. The
 * toolbar callbacks change mColor, drop the newest stroke, or end the layer.
 */
package com.tmall.wireless.interfun.manager.layer.plugins;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.core.BaseLayer;
import app.core.ColorToolBar;
import app.core.DensityUtils;
import app.core.DoodleContainer;
import app.core.DoodleStrokeView;
import app.core.InsertableObject;
import app.core.Logger;

import com.ali.mobisecenhance.ReflectMap;
import com.tmall.wireless.R;

import java.util.List;

/**
 * 涂鸦：手指在画布上画出所选颜色的笔画。调色板取参数的 colors（没有时为默认颜色），撤销去掉最后一笔，
 * 取消或完成关闭本层。
 */
public class GraffitPlugin extends BaseLayer implements ColorToolBar.ToolItemClickedListener {

    public static final String TAG = ReflectMap.getSimpleName(GraffitPlugin.class);

    private DoodleContainer mDoodle;
    /**
     * Colour for strokes begun from now on. It stays 0 until onColorSelected runs, and each stroke
     * keeps the colour it began with.
     */
    private int mColor;

    @Override
    public int getLayoutResId() {
        return R.layout.tm_interfun_layer_graffit;
    }

    @Override
    public void onCreate(View container, String param) {
        super.onCreate(container, param);
        mDoodle = (DoodleContainer) container.findViewById(R.id.tm_interfun_graffit_doodle);
        mDoodle.setOnTouchListener(new View.OnTouchListener() {
            // The stroke of the current gesture; the move and up events after a down go to it.
            private DoodleStrokeView mStroke;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 每次按下开始新的一笔
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    InsertableObject stroke = new InsertableObject();
                    stroke.setColor(mColor);
                    // Width is fixed at 4 dp, so strokes look the same on any screen density.
                    stroke.setStrokeWidth(DensityUtils.dp2px(v.getContext(), 4));
                    mStroke = new DoodleStrokeView(v.getContext(), mDoodle, stroke);
                }
                return mStroke.onTouchEvent(event);
            }
        });
        // The toolbar reports back through onCommandClicked and onColorSelected on this plugin.
        ColorToolBar toolBar = new ColorToolBar(container, this);
        toolBar.initColors(parseParams(param).optJSONArray("colors"));
        toolBar.show(300);
    }

    @Override
    public void onCommandClicked(int commandId, String description) {
        Logger.d(TAG, description);
        // 2: 撤销，5: 取消，4: 完成
        if (commandId == 2) {
            List<InsertableObject> strokes = mDoodle.getModelManager().getInsertableObjectList();
            if (!strokes.isEmpty()) {
                // Only the newest stroke is removed, and refresh redraws the canvas from the
                // strokes that remain; with no strokes, undo does nothing.
                strokes.remove(strokes.size() - 1);
                mDoodle.refresh();
            }
        } else if (commandId == 5) {
            notifyLayer(Activity.RESULT_CANCELED, null);
        } else if (commandId == 4) {
            notifyLayer(Activity.RESULT_OK, null);
        }
    }

    @Override
    public void onColorSelected(int color) {
        mColor = color;
    }
}
