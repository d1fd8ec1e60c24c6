package app.core;

/**
 * Base of the typed replies: the whole reply is parsed into a subclass, whose "data" field holds
 * the API's data.
 */
public abstract class MtopResult {

    public abstract Object getData();
}
