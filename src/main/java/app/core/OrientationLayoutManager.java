/*
 * A plain LinearLayoutManager built from a context alone, so it keeps the default vertical
 * orientation.
 */
package app.core;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 线性布局管理器，即LinearLayoutManager
 */
public class OrientationLayoutManager extends LinearLayoutManager {

    public OrientationLayoutManager(Context context) {
        super(context);
    }
}
