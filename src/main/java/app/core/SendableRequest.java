package app.core;

/**
 * A request that sends itself and reports to the given listener.
 */
public abstract class SendableRequest {

    public SendableRequest() {
    }

    public abstract void sendRequest(RequestListener listener);
}
