package app.core;

/**
 * Asks where the package of the id can be downloaded; EmoticonPackageDownloader sets the API.
 */
public class DownloadEmoticonRequest implements GatewayBean {
    public String API_NAME;
    public String VERSION;
    public String packageId;
}
