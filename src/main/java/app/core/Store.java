package app.core;

/**
 * A store of the store picker, with the floors a counter can be on.
 */
public class Store {
    public int id;
    public String storeName;
    public String[] floorNumbers;
}
