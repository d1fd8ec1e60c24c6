package app.core;

/**
 * Sends requests for one listener, each under the request code it is given.
 */
public class BaseRequester {

    private RequestListener mListener;

    public BaseRequester(RequestListener listener) {
        mListener = listener;
    }

    public void startRequest(int requestType, Object request, Class<? extends MtopResult> outputClass) {
        RequestBuilder.build(request).registeListener(mListener).startRequest(requestType, outputClass);
    }
}
