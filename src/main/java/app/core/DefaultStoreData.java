package app.core;

/**
 * The data of a DefaultStoreResponse: the user's store (none when value is null) and counter.
 */
public class DefaultStoreData {
    public Value value;

    public static class Value {
        public int id;
        public String storeName;
        public Features features;
    }

    public static class Features {
        public String counterName;
    }
}
