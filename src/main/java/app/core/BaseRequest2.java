package app.core;

/**
 * A request that sends itself and reports to the given listener.
 */
public abstract class BaseRequest2 {

    public BaseRequest2() {
    }

    public abstract void sendRequest(RequestListener listener);
}
