/*
 * Holds a callback and a request listener; on a successful API response the listener reads the
 * payload as ThemeBusinessResult and iterates its non-null items when a callback is set, logging
 * when none is.
 */
package app.core;

import android.support.annotation.NonNull;

import com.ali.mobisecenhance.ReflectMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 描述：主题业务获取请求类
 */
public class ThemeBusinessRequest {

    /**
     * Class simple name, used as the log tag.
     */
    public static final String TAG = ReflectMap.getSimpleName(ThemeBusinessRequest.class);


    public IGetThemeBusinessCallback mCallback;


    private RequestListener mRequestListener = new RequestListener() {
        @Override
        public void onSuccess(int requestType, MtopResponse response, MtopResult data, Object reserved) {
            // Needs a non-null response, API success and non-null data; if any fails, nothing
            // happens.
            if (response != null && response.isApiSuccess() && data != null) {
                // Throws ClassCastException if getData returns another type.
                ThemeBusinessResult result = (ThemeBusinessResult) data.getData();
                // A missing result or a null item list ends handling silently.
                if (result == null || result.result == null) {
                    return;
                }


                if (mCallback != null) {
                    for (ThemeBusinessItem one : result.result) {
                        if (one != null) {
                            IGetThemeBusinessCallback callback = mCallback;
                        }
                    }
                } else {
                    // Reached only when no callback is stored.
                    Logger.e(TAG, "onSuccess: callback.get()==null");
                }

            }
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object reserved) {


        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object data) {

        }
    };


    public interface IGetThemeBusinessCallback {
    }

    public ThemeBusinessRequest(@NonNull IGetThemeBusinessCallback callback) {
        // @NonNull is only an annotation; a null argument is still stored and leads to the log
        // path above.
        mCallback = callback;
    }

}
