/*
 * Stand-in for the maker's network SDK client: sends a request bean's API_NAME, VERSION and other
 * fields as JSON over HTTP to the gateway named by the system property "mtop.gateway" (default
 * http://127.0.0.1:8090, this machine; the local API server answers there), turns the reply
 * {"api","v","ret":["CODE::message"],"data":{...}} into an MtopResponse and the output class, and
 * calls the listener on the main thread. The session is the signed-in user's id (AccountManager),
 * sent in the header "x-uid"; signed out, none is sent.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.ali.mobisecenhance.ReflectMap;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Each request gets its own builder: build wraps the bean, registeListener sets the callback, and
 * startRequest reads the user id on the calling thread, then posts from a new thread. API_NAME and
 * VERSION go into the path, and NEED_ECODE and NEED_SESSION are dropped from the body. Any
 * exception, including a non-200 status or a missing API_NAME, ends in onSystemError with
 * ANDROID_SYS_NETWORK_ERROR. Otherwise a SUCCESS code goes to onSuccess and any other code to
 * onError. A null listener gets nothing.
 */
public class RequestBuilder {

    public static final String TAG = ReflectMap.getSimpleName(RequestBuilder.class);

    public static final String GATEWAY_PROPERTY = "mtop.gateway";

    public static final String DEFAULT_GATEWAY = "http://127.0.0.1:8090";

    public static final String SESSION_HEADER = "x-uid";

    private static final Gson GSON = new Gson();

    private final Object mRequest;

    private RequestListener mListener;

    private RequestBuilder(Object request) {
        mRequest = request;
    }

    /** The gateway the setting names, this machine by default. */
    public static String gateway() {
        return System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
    }

    public static RequestBuilder build(Object request) {
        return new RequestBuilder(request);
    }

    public RequestBuilder registeListener(RequestListener listener) {
        mListener = listener;
        return this;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<? extends MtopResult> outputClass) {
        startRequest(0, outputClass);
    }

    public void startRequest(final int requestType, final Class<? extends MtopResult> outputClass) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        final String userId = account == null ? null : account.userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String api = null;
                String version = null;
                MtopResponse response;
                MtopResult result = null;
                boolean systemError = false;
                try {
                    // The flags are the SDK's settings, not the API's fields.
                    JsonObject fields = GSON.toJsonTree(mRequest).getAsJsonObject();
                    api = fields.remove("API_NAME").getAsString();
                    version = fields.remove("VERSION").getAsString();
                    fields.remove("NEED_ECODE");
                    fields.remove("NEED_SESSION");
                    String gateway = gateway();
                    String reply = post(gateway + "/gw/" + api + "/" + version + "/", fields.toString(), userId);
                    JSONObject json = new JSONObject(reply);
                    JSONArray ret = json.optJSONArray("ret");
                    String[] codeAndMsg = (ret == null ? "" : ret.optString(0)).split("::", 2);
                    response = new MtopResponse(api, version, codeAndMsg[0],
                            codeAndMsg.length > 1 ? codeAndMsg[1] : "", json.optJSONObject("data"));
                    if (response.isApiSuccess() && outputClass != null) {
                        result = GSON.fromJson(reply, outputClass);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "request " + api + " failed", e);
                    response = new MtopResponse(api, version, "ANDROID_SYS_NETWORK_ERROR", "网络错误", null);
                    systemError = true;
                }
                deliver(mainHandler, requestType, response, result, systemError);
            }
        }, "RequestBuilder").start();
    }

    private void deliver(Handler mainHandler, final int requestType, final MtopResponse response,
                         final MtopResult result, final boolean systemError) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (systemError) {
                    mListener.onSystemError(requestType, response, mRequest);
                } else if (response.isApiSuccess()) {
                    mListener.onSuccess(requestType, response, result, mRequest);
                } else {
                    mListener.onError(requestType, response, mRequest);
                }
            }
        });
    }

    private static String post(String url, String body, String userId) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (userId != null) {
                connection.setRequestProperty(SESSION_HEADER, userId);
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                return new String(CacheUtil.readStream(in), "UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
