/*
 * Exercises RequestBuilder against the LocalServer rule. A request object is built, the Reply
 * listener is registered, the request is started, and the test thread waits until one of the three
 * callbacks has recorded its name, response and thread. A business error from the server arrives
 * as onError, while an unreachable gateway, made by pointing the gateway property at a closed
 * port, arrives as onSystemError. The comments test also checks paging, with one page's endId and
 * endTime seeding the next request. ReplyPage parsing and RequestParams validation are checked
 * directly without the server.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.server.LocalServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    @Test
    public void commentsPageComesBackTypedOnTheMainThread() throws Exception {
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        FunCommentsRequest request = comments("tlive", "1224341212312");
        Reply reply = send(request);

        assertEquals("onSuccess", reply.callback);
        assertTrue(reply.onMainThread);
        // The result is an instance of the outputClass handed to send, here ResponseModel, and it
        // carries data.
        assertTrue(reply.result instanceof ResponseModel && reply.result.getData() != null);
        ReplyPage page = new ReplyPage(reply.response.getDataJsonObject());
        assertEquals(2, page.replyDatas.size());
        assertEquals(3, page.replyDatas.get(0).commentId);
        assertTrue(page.replyDatas.get(1).self);
        assertEquals(3, page.startId);
        assertEquals(2, page.endId);
        assertEquals(3, page.commentCount);

        // the next page starts below the oldest row shown
        request.id = page.endId;
        // With three comments and two per page, asking below the end of the first page leaves one
        // row, comment id 1.
        request.timeStamp = page.endTime;
        ReplyPage next = new ReplyPage(send(request).response.getDataJsonObject());
        assertEquals(1, next.replyDatas.size());
        assertEquals(1, next.replyDatas.get(0).commentId);
    }

    @Test
    public void failedApiReachesOnErrorWithItsMessage() throws Exception {
        // A null app makes the server reject the parameters; this is a business error and goes to
        // onError, not onSystemError.
        Reply reply = send(comments(null, "1224341212312"));

        assertEquals("onError", reply.callback);
        assertEquals("FAIL_BIZ_PARAM_ERROR", reply.response.getRetCode());
        assertEquals("参数错误", reply.response.getRetMsg());

        // signed out, an API that needs the user answers with a session error
        LikeRequest like = new LikeRequest();
        like.resourceId = "3";
        assertEquals("FAIL_SYS_SESSION_EXPIRED", send(like).response.getRetCode());
    }

    @Test
    public void silentGatewayReachesOnSystemError() throws Exception {
        // Port 0 asks the OS for a free port; closing the socket right away leaves a port where
        // nothing listens, so the connection fails.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        // Points RequestBuilder at that dead port instead of the local server.
        System.setProperty(RequestBuilder.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);

        Reply reply = send(comments("tlive", "1224341212312"));

        assertEquals("onSystemError", reply.callback);
        assertEquals("网络错误", reply.response.getRetMsg());
    }

    @Test
    public void replyPageReadsOnlyAModel() throws Exception {
        // Without a "model" object the page keeps its defaults, null rows and zero ids, even
        // though startId is present under "data".
        ReplyPage none = new ReplyPage(new JSONObject("{\"data\":{\"startId\":5}}"));
        assertNull(none.replyDatas);
        assertEquals(0, none.startId);

        // An empty data array still leaves replyDatas null, while endId given as the string "7" is
        // read as the number 7.
        ReplyPage empty = new ReplyPage(new JSONObject("{\"model\":{\"data\":[],\"endId\":\"7\",\"replyCount\":4}}"));
        assertNull(empty.replyDatas);
        assertEquals(7, empty.endId);
        assertEquals(4, empty.replyCount);
        // A null JSON object also gives null rows instead of throwing.
        assertNull(new ReplyPage(null).replyDatas);
    }

    @Test
    public void requestParamsNeedAppSourceAndCount() {
        RequestParams params = new RequestParams();
        params.app = "tlive";
        params.sourceId = "1224341212312";
        // Validity needs the app, a non-empty sourceId and a usable count: count 1 passes and 0
        // fails, and an empty sourceId fails even with count 20.
        params.count = 1;
        assertTrue(params.isValid());
        params.count = 0;
        assertTrue(!params.isValid());
        params.count = 20;
        params.sourceId = "";
        assertTrue(!params.isValid());
    }

    private static FunCommentsRequest comments(String app, String sourceId) {
        FunCommentsRequest request = new FunCommentsRequest();
        request.app = app;
        request.sourceId = sourceId;
        // Two rows per page is what splits the three stored comments into pages of two and one in
        // the paging test.
        request.count = 2;
        request.type = 1;
        request.includeCommentCount = true;
        return request;
    }

    private static Reply send(Object request) throws Exception {
        return send(request, ResponseModel.class);
    }

    /**
     * The listener is registered before startRequest so no reply can be missed, and the test then
     * waits for some callback to set reply.callback before reading any of its fields.
     */
    static Reply send(Object request, Class<? extends MtopResult> outputClass) throws Exception {
        final Reply reply = new Reply();
        RequestBuilder.build(request).registeListener(reply).startRequest(outputClass);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.callback != null;
            }
        });
        return reply;
    }

    /**
     * Keeps whichever callback fired last, with its response and whether it ran on the main
     * looper.
     */
    static class Reply implements RequestListener {
        String callback;
        boolean onMainThread;
        MtopResponse response;
        MtopResult result;

        @Override
        public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object request) {
            this.result = result;
            record("onSuccess", response);
        }

        @Override
        public void onError(int requestType, MtopResponse response, Object request) {
            record("onError", response);
        }

        @Override
        public void onSystemError(int requestType, MtopResponse response, Object request) {
            record("onSystemError", response);
        }

        private void record(String callback, MtopResponse response) {
            this.callback = callback;
            this.response = response;
            // Compared inside each callback, so a callback run on a worker thread leaves this
            // false.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }
}
