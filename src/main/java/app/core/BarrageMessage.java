/*
 * Response model for sending a barrage message, whose payload holds the author, message id,
 * period, remaining points and text.
 */
package app.core;

public class BarrageMessage extends MtopResult {

    public SendBarrageData data;

    public static class SendBarrageData implements GatewayBean {

        public User author;
        public String messageId;
        public long period;
        public int pointsLeft;
        public String text;

    }

    public static class User implements GatewayBean {

        public String avatar;
        public String displayName;
        public long userId;

    }

    @Override
    public Object getData() {
        return this.data;
    }

}
