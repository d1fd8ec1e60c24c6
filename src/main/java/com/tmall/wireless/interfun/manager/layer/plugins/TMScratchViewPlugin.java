/*
 * Shows an image card under a grey cover that the finger wipes away. onCreate sizes the card from
 * the screen width and stacks the image under ScratchCoverView. The cover paints into its own
 * bitmap, clears it along the finger's path, and hides itself once enough of it is clear. After
 * that, a tap on the card closes the layer with RESULT_OK.
 */
package com.tmall.wireless.interfun.manager.layer.plugins;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.BaseLayer;
import app.core.DensityUtils;
import app.core.RemoteImageView;

import org.json.JSONObject;

/**
 * 刮刮卡：图片 imgUrl 上盖一层灰色涂层，手指刮开；刮开的面积超过 percent（百分比）时整张揭开，之后轻点关闭。
 */
public class TMScratchViewPlugin extends BaseLayer {

    @Override
    public void onCreate(View container, String param) {
        super.onCreate(container, param);
        // 没有参数：空白的图，刮开任何一处即揭开
        JSONObject params = parseParams(param);
        Context context = container.getContext();
        FrameLayout card = new FrameLayout(context);
        RemoteImageView image = new RemoteImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageUrl(params.optString("imgUrl"));
        card.addView(image);
        card.addView(new ScratchCoverView(context, params.optInt("percent")));
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyLayer(Activity.RESULT_OK, null);
            }
        });
        // The card is the screen width minus 24 dp on each side, and three fifths of that high. A
        // 1080 px screen with a 72 px margin gives 936 by 561, because integer division drops the
        // fraction.
        int width = context.getResources().getDisplayMetrics().widthPixels - 2 * DensityUtils.dp2px(context, 24);
        ((ViewGroup) container).addView(card, new FrameLayout.LayoutParams(width, width * 3 / 5, Gravity.CENTER));
    }

    /**
     * 涂层：手指划过处变透明，刮开的比例超过 percent 时整层消失。
     */
    public static class ScratchCoverView extends View {

        /**
         * Pixel stride of the cleared-area sample, both across and down.
         */
        private static final int SAMPLE_STEP = 8;

        private final int mPercent;
        private final Paint mScratchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private Bitmap mCover;
        private Canvas mCoverCanvas;

        ScratchCoverView(Context context, int percent) {
            super(context);
            mPercent = percent;
            mScratchPaint.setStyle(Paint.Style.STROKE);
            mScratchPaint.setStrokeWidth(DensityUtils.dp2px(context, 24));
            mScratchPaint.setStrokeCap(Paint.Cap.ROUND);
            mScratchPaint.setStrokeJoin(Paint.Join.ROUND);
            // CLEAR mode makes strokes erase the cover bitmap to transparent instead of painting
            // on it; the round 24 dp stroke sets the width of the wiped path.
            mScratchPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The cover is rebuilt on every size change, so earlier scratching is lost when the
            // view is resized.
            mCover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCoverCanvas = new Canvas(mCover);
            mCoverCanvas.drawColor(Color.LTGRAY);
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.DKGRAY);
            text.setTextSize(DensityUtils.dp2px(getContext(), 20));
            text.setTextAlign(Paint.Align.CENTER);
            mCoverCanvas.drawText("刮开涂层", w / 2f, h / 2f, text);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (mCover != null) {
                canvas.drawBitmap(mCover, 0, 0, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mCover == null) {
                // Before the first layout there is no cover to scratch, so touches are not taken.
                return false;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mPath.reset();
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(event.getX(), event.getY());
                // The whole path from the down point is redrawn on each move; clearing the same
                // pixels again changes nothing.
                mCoverCanvas.drawPath(mPath, mScratchPaint);
                invalidate();
                // The sample runs on every move event. The cover hides once the truncated
                // percentage is strictly above the threshold.
                if (scratchedPercent() > mPercent) {
                    setVisibility(GONE);
                }
            }
            return true;
        }

        /** 透明像素的比例（抽样） */
        int scratchedPercent() {
            int cleared = 0;
            int total = 0;
            for (int y = 0; y < mCover.getHeight(); y += SAMPLE_STEP) {
                for (int x = 0; x < mCover.getWidth(); x += SAMPLE_STEP) {
                    total++;
                    if (Color.alpha(mCover.getPixel(x, y)) == 0) {
                        cleared++;
                    }
                }
            }
            // Example: a 936 by 561 cover gives 117 × 71 = 8307 samples. If 5000 are cleared,
            // 500000 / 8307 truncates to 60, so a threshold of 60 is not yet passed.
            return cleared * 100 / total;
        }
    }
}
