package app.core;

/**
 * The reply of a DefaultStoreRequest.
 */
public class DefaultStoreResponse extends MtopResult {

    public DefaultStoreData data;

    @Override
    public Object getData() {
        return data;
    }
}
