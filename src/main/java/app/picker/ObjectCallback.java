/*
 * Callback that hands back an untyped result object.
 */
package app.picker;

//对象回调
public interface ObjectCallback {
    void onResult(Object data);
}
