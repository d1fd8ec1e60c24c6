package app.core;

/**
 * The data of a StoreListResponse: the stores.
 */
public class StoreListData {
    public Store[] value;
}
