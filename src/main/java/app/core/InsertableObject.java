package app.core;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * An object on the doodle, such as a stroke. Its matrix moves it; the stroke view made for it
 * draws it.
 */
public class InsertableObject {
    DoodleStrokeView mStrokeView;
    private List<TouchPoint> mPoints = new ArrayList<>();
    private RectF mInitRectF = new RectF();
    private final Matrix mMatrix = new Matrix();
    private int mColor = Color.BLACK;
    private float mStrokeWidth = 1;

    /**
     * The object's first bounds mapped through its matrix.
     */
    public static RectF getTransformedRectF(InsertableObject object) {
        RectF rectF = new RectF();
        object.mMatrix.mapRect(rectF, object.mInitRectF);
        return rectF;
    }

    /**
     * Everything but an eraser's own stroke can be erased.
     */
    public boolean canErased() {
        return !(mStrokeView instanceof DoodleEraserView);
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public void setPoints(List<TouchPoint> points) {
        mPoints = points;
    }

    public void setInitRectF(RectF initRectF) {
        mInitRectF = initRectF;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
    }
}
