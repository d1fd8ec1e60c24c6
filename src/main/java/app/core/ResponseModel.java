package app.core;

/**
 * A reply whose data is kept as parsed, without a class of its own.
 */
public class ResponseModel extends MtopResult {

    public Object data;

    @Override
    public Object getData() {
        return data;
    }
}
