/*
 * Callback with one method that receives a string value.
 */
package app.core;

public interface OnTextClickListener {
    void onTextClick(String data);
}
