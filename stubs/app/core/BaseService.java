/*
 * Stand-in for the maker's AIDL service base: the service creates its binder B, a non-static
 * inner class of the service named by the second type argument, and hands it to every client.
 */
package app.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.ParameterizedType;

public abstract class BaseService<I extends IInterface, B extends IBinder> extends Service {

    private B mBinder;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = createBinder();
    }

    @SuppressWarnings("unchecked")
    private B createBinder() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        Class<B> binderClass = (Class<B>) type.getActualTypeArguments()[1];
        try {
            return binderClass.getDeclaredConstructor(getClass()).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + binderClass.getName(), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
