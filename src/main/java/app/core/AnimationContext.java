package app.core;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * What one path animation works on: the path, its longest contour's length, the paint and the
 * effect that animates them.
 */
public class AnimationContext {
    public Path path;
    public float length = 0;
    public Paint paint;
    private PathEffect mPathEffect;

    public PathEffect getPathEffect() {
        return mPathEffect;
    }

    public void setPathEffect(PathEffect pathEffect) {
        mPathEffect = pathEffect;
    }
}
