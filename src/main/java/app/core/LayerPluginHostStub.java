package app.core;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of the layer service. The service runs in this process, on the main thread, so a client
 * gets the service's own object back.
 */
public abstract class LayerPluginHostStub extends Binder implements LayerPluginHost {

    private static final String DESCRIPTOR = LayerPluginHost.class.getName();

    public LayerPluginHostStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static LayerPluginHost asInterface(IBinder binder) {
        return binder == null ? null : (LayerPluginHost) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
