package app.core;

/**
 * The reply of a StoreListRequest.
 */
public class StoreListResponse extends MtopResult {

    public StoreListData data;

    @Override
    public Object getData() {
        return data;
    }
}
