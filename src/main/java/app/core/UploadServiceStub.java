package app.core;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of the upload service. The service runs in this process, so a client gets the service's
 * own object back.
 */
public abstract class UploadServiceStub extends Binder implements UploadService {

    private static final String DESCRIPTOR = UploadService.class.getName();

    public UploadServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static UploadService asInterface(IBinder binder) {
        return binder == null ? null : (UploadService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
