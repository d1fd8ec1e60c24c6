package app.core;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Receives the reply of a request sent through RequestBuilder, on the main thread: onSuccess when
 * the API answers SUCCESS (result is the reply parsed into the output class, null without one),
 * onError when it answers another ret, onSystemError when the gateway cannot be reached or read.
 */
public interface RequestListener {

    void onSuccess(int requestType, MtopResponse response, MtopResult result, Object request);

    void onError(int requestType, MtopResponse response, Object request);

    void onSystemError(int requestType, MtopResponse response, Object request);
}
