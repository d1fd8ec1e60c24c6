/*
 * The two places new rows can go in a list, and a source-only annotation that limits an int
 * parameter to them.
 */
package app.core;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ListConstants {

    /**
     * 加在列表头部
     */
    public static final int DIRECTION_HEAD = 0;

    /**
     * 加在列表尾部
     */
    public static final int DIRECTION_TAIL = 1;

    /**
     * Checked by lint while coding and gone at run time, so other ints still compile and run.
     */
    @IntDef({DIRECTION_HEAD, DIRECTION_TAIL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DIRECTION {
    }
}
