/*
 * Draws a dark mask with holes over the anchor views and places each guide's hint view beside its
 * anchor. onCreate adds the mask and every hint view to the frame, then posts placeTargets so
 * positions are read only after layout. Both the mask and the placement get anchor bounds from
 * anchorRect, relative to the view being drawn or positioned. A tap anywhere on the frame closes
 * the layer as cancelled.
 */
package com.tmall.wireless.interfun.manager.layer.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.core.BaseLayer;
import app.core.LayerClient;

import java.util.List;

/**
 * 引导：半透明遮罩在每个锚点处挖空（shape 为 "rect" 时是矩形，否则是椭圆），提示视图放在锚点的
 * gravity 一侧（TOP 在上方，否则在下方；没有锚点时居中）。轻点任意处关闭。
 */
public class TMGuidePlugin extends BaseLayer {

    /**
     * Read on every mask draw and again when the hints are placed.
     */
    private final List<LayerClient.GuidePluginInfo> mGuides;

    public TMGuidePlugin(List<LayerClient.GuidePluginInfo> guides) {
        mGuides = guides;
    }

    @Override
    public void onCreate(View container, String param) {
        super.onCreate(container, param);
        final FrameLayout frame = (FrameLayout) container;
        // The mask is added first, so it is drawn under the hint views.
        frame.addView(new MaskView(frame.getContext()));
        for (LayerClient.GuidePluginInfo guide : mGuides) {
            frame.addView(guide.target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLayer(Activity.RESULT_CANCELED, null);
            }
        });
        // 布局之后才知道锚点和提示的位置、大小
        frame.post(new Runnable() {
            @Override
            public void run() {
                placeTargets(frame);
            }
        });
    }

    private void placeTargets(View frame) {
        for (LayerClient.GuidePluginInfo guide : mGuides) {
            RectF anchor = anchorRect(frame, guide.anchor);
            View target = guide.target;
            if (anchor == null) {
                // With no anchor the hint is centred: a 200 px hint in a 1080 px frame gets x =
                // 440.
                target.setX((frame.getWidth() - target.getWidth()) / 2f);
                target.setY((frame.getHeight() - target.getHeight()) / 2f);
            } else {
                target.setX(anchor.left);
                // The left edges are aligned. TOP puts the hint's bottom edge on the anchor's top
                // edge; any other gravity puts the hint's top on the anchor's bottom.
                target.setY(guide.gravity == Gravity.TOP ? anchor.top - target.getHeight() : anchor.bottom);
            }
        }
    }

    /** 锚点在 view 坐标系中的范围，没有锚点时为 null */
    static RectF anchorRect(View view, View anchor) {
        if (anchor == null) {
            return null;
        }
        int[] viewLocation = new int[2];
        int[] anchorLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        anchor.getLocationOnScreen(anchorLocation);
        // Both screen positions are subtracted, so the result is in the view's own coordinates: an
        // anchor at (300, 900) on screen and a view at (0, 200) give a top-left of (300, 700).
        float left = anchorLocation[0] - viewLocation[0];
        float top = anchorLocation[1] - viewLocation[1];
        return new RectF(left, top, left + anchor.getWidth(), top + anchor.getHeight());
    }

    private class MaskView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context) {
            super(context);
            mPaint.setColor(0xAA000000);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            // Even-odd filling turns each anchor shape, drawn inside the full-view rectangle, into
            // a hole; where two anchor shapes overlap, the area is filled again.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            for (LayerClient.GuidePluginInfo guide : mGuides) {
                RectF anchor = anchorRect(this, guide.anchor);
                if (anchor != null && "rect".equals(guide.shape)) {
                    path.addRect(anchor, Path.Direction.CW);
                } else if (anchor != null) {
                    path.addOval(anchor, Path.Direction.CW);
                }
            }
            canvas.drawPath(path, mPaint);
        }
    }
}
