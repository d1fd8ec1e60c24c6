package app.core;

import android.os.Binder;
import android.os.IBinder;

/**
 * Binder of the download service. The service runs in this process, so a client gets the
 * service's own object back.
 */
public abstract class RewardDownloadServiceStub extends Binder implements RewardDownloadService {

    private static final String DESCRIPTOR = RewardDownloadService.class.getName();

    public RewardDownloadServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static RewardDownloadService asInterface(IBinder binder) {
        return binder == null ? null : (RewardDownloadService) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
