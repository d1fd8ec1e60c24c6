/*
 * Stand-in for the maker's service-hub callback: the result of an asynchronous bind, null when
 * the bind was accepted.
 */
package app.core;

import com.taobao.android.exception.BindException;

public interface BindCallback {

    void onBindResult(BindException e);
}
