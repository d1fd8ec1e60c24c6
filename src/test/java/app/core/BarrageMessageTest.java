/*
 * Sends a danmaku through RequestBuilderTest.send to the LocalServer gateway. It then checks that
 * the reply parses into BarrageMessage's SendBarrageData with author, text, points left and
 * message id.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import app.server.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarrageMessageTest {

    @Rule
    public LocalServer mServer = new LocalServer();

    /** The send-danmaku request (its bean is not in the app) */
    static class SendBarrageRequest implements GatewayBean {
        /**
         * Only API name and version differ from the reply bean's request; the remaining fields are
         * the values the reply is checked against.
         */
        public String API_NAME = "mtop.tmall.wireless.fun.funbarrageservice.sendbarrage";
        public String VERSION = "1.0";
        public String appName = "TESTDAN";
        public String sourceId = "1113";
        public String text = "测试弹幕";
    }

    @Test
    public void sentDanmakuComesBackWithItsAuthorAndPointsLeft() throws Exception {
        // Logs in the local user first; the reply's author is expected to be that user, 本机用户 with
        // id 10001.
        AccountManager.getInstance().login(LoginActivity.LOCAL_USER);
        MtopResult reply = RequestBuilderTest.send(new SendBarrageRequest(), BarrageMessage.class).result;

        // The data is read as SendBarrageData because BarrageMessage is the response class passed
        // to send.
        BarrageMessage.SendBarrageData data = (BarrageMessage.SendBarrageData) reply.getData();
        assertEquals("本机用户", data.author.displayName);
        assertEquals(10001L, data.author.userId);
        assertEquals("测试弹幕", data.text);
        assertEquals(99, data.pointsLeft);
        assertEquals("1", data.messageId);
    }
}
