/*
 * Plain holder for request fields. isValid accepts it only with a non-empty app and sourceId and a
 * count of at least 1.
 */
package app.core;

import android.text.TextUtils;

public class RequestParams {

    public long id;
    public String app;
    public String sourceId;
    public int direction = 0;

    public int count;
    public int type = 1;
    public boolean includeCommentCount;
    public long timeStamp;

    public RequestParams() {

    }

    public boolean isValid() {
        if (TextUtils.isEmpty(app) || TextUtils.isEmpty(sourceId) || count < 1) {
            return false;
        }
        return true;
    }
}
