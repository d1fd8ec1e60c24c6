/*
 * Wraps one emoticon-package download call as a SendableRequest: the package id is kept at
 * construction and sent with a fixed API name and version each time sendRequest runs.
 */
package app.core;

/**
 * 下载表情包
 */
public class EmoticonPackageDownloader extends SendableRequest{
    /**
     * Set once in the constructor, so every sendRequest call sends this same id.
     */
    private String mPackageId;

    public EmoticonPackageDownloader(final String packageId) {
        super();
        mPackageId = packageId;
    }

    @Override
    public void sendRequest(final RequestListener listener) {
        DownloadEmoticonRequest request = new DownloadEmoticonRequest();
        request.API_NAME = "mtop.tmall.wireless.fun.funemoticonservice.downloademoticonpkg";
        request.VERSION = "1.0";
        request.packageId = mPackageId;
        RequestBuilder.build(request).registeListener(listener).startRequest(ResponseModel.class);
    }

}
