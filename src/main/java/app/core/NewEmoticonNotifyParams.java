package app.core;

/**
 * Asks how many packages the store has that are newer than the version seen.
 */
public class NewEmoticonNotifyParams implements GatewayBean {
    public String API_NAME;
    public String VERSION;
    public String version;
}
