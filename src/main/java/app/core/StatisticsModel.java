package app.core;

/**
 * A subject's statistics: its comments and likes, and whether the signed-in user likes it.
 */
public class StatisticsModel implements GatewayBean {
    public int commentCount;
    public int likeCount;
    public boolean liked;
}
