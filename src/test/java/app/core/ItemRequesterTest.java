/*
 * Sends two item lookups to the local server at once: 520, an item it knows, and 1, an id it does
 * not. The first must reach onSuccess with a GoodsInfo and the second onError with the server's
 * message. Each callback writes its own slot of a shared array, which waitUntil polls until both
 * slots are filled.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import core.GoodsInfo;
import mtopsdk.mtop.domain.MtopResponse;

@RunWith(RobolectricTestRunner.class)
public class ItemRequesterTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    @Test
    public void itemLookupAnswersTheGoodsItemOrTheError() throws Exception {
        // Slot 0 holds the success data and slot 1 the error message.
        final Object[] answers = new Object[2];
        RequestListener listener = new RequestListener() {
            @Override
            public void onSuccess(int requestType, MtopResponse response, MtopResult result, Object requestParam) {
                answers[0] = result.getData();
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object requestParam) {
                answers[1] = response.getRetMsg();
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestParam) {
            }
        };
        new ItemRequester(listener).startRequest("tlive", "1224341212312", 520);
        new ItemRequester(listener).startRequest("tlive", "1224341212312", 1);
        LocalServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers[0] != null && answers[1] != null;
            }
        });
        GoodsInfo item = (GoodsInfo) answers[0];
        assertEquals("丝绒口红 #999", item.title);
        // The picture URL points into the local gateway's files path.
        assertTrue(item.picUrl.startsWith(mServer.server.getGateway() + "/files/"));
        assertEquals("宝贝不存在", answers[1]);
    }
}
