/*
 * Stands in for the maker's remote API gateway and the servers behind it, kept out of the app's
 * classes (a test source root): a small HTTP server on loopback that answers
 * POST /gw/<api>/<version>/ (the request's fields as a JSON body) with
 * {"api","v","ret":["CODE::message"],"data":{...}}, doing each API's work on its ServerState.
 * Each area registers its APIs in the constructor (FunApis here); FileRoutes adds file upload and
 * hosting. Tests and the screen launcher
 * start it on a free port and point the "mtop.gateway" setting at getGateway().
 */
package app.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    /**
     * One API: answers the request's fields with the reply's data, or throws its failure.
     */
    public interface Api {
        JsonElement answer(JsonObject fields) throws ApiException;
    }

    /**
     * A business failure, answered as the ret "code::message".
     */
    public static class ApiException extends Exception {
        public final String code;

        public ApiException(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final ServerState state;

    private final Map<String, Api> mApis = new HashMap<String, Api>();

    private final HttpServer mHttp;

    /**
     * Loads the state from dataDir and serves on the loopback port given (0 = a free one).
     */
    public ApiServer(File dataDir, int port) throws IOException {
        state = new ServerState(dataDir);
        FunApis.register(this);
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state.gateway = getGateway();
        mHttp.createContext("/gw/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = answer(exchange.getRequestURI().getPath(), read(exchange.getRequestBody()),
                        exchange.getRequestHeaders().getFirst("x-uid")).toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                FileRoutes.send(exchange, HttpURLConnection.HTTP_OK, reply);
            }
        });
        FileRoutes.register(mHttp, this);
        EmotionApis.register(this);
        RewardApis.register(this);
        CommentApis.register(this);
        ReplyApis.register(this);
        SocialApis.register(this);
        StoreApis.register(this);
        mHttp.start();
    }

    public String getGateway() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    /**
     * API names are matched without regard to case, as the gateway does.
     */
    public void register(String api, String version, Api handler) {
        mApis.put(api.toLowerCase(Locale.ROOT) + "/" + version, handler);
    }

    public void stop() {
        mHttp.stop(0);
    }

    private JsonObject answer(String path, String body, String userId) {
        // path: /gw/<api>/<version>/
        String[] parts = path.split("/");
        String api = parts.length > 2 ? parts[2] : "";
        String version = parts.length > 3 ? parts[3] : "";
        JsonObject reply = new JsonObject();
        reply.addProperty("api", api);
        reply.addProperty("v", version);
        Api handler = mApis.get(api.toLowerCase(Locale.ROOT) + "/" + version);
        String ret;
        try {
            if (handler == null) {
                throw new ApiException("FAIL_SYS_API_NOT_FOUNDED", "API不存在");
            }
            JsonElement fields = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            synchronized (state) {
                state.sessionUserId = userId;
                reply.add("data", handler.answer(fields.getAsJsonObject()));
            }
            ret = "SUCCESS::调用成功";
        } catch (ApiException e) {
            ret = e.code + "::" + e.getMessage();
        } catch (RuntimeException e) {
            ret = "FAIL_SYS_SERVICE_INNER_FAULT::" + e;
        }
        JsonArray rets = new JsonArray();
        rets.add(ret);
        reply.add("ret", rets);
        return reply;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
