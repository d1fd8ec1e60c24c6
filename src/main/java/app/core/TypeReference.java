package app.core;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for JsonParser: create it as an anonymous subclass,
 * new TypeReference&lt;List&lt;Foo&gt;&gt;() {}.
 */
public abstract class TypeReference<T> {

    private final Type mType;

    protected TypeReference() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return mType;
    }
}
