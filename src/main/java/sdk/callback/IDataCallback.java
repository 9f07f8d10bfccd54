/*
 * Callback for one request, reporting a failure code, a string or integer result, or a timeout.
 */
package sdk.callback;

public interface IDataCallback {
    void onFail(int errorcode);

    void onSucess_String(String timezone);

    void onSucess_Integer(int delay);

    void onTimeOut();
}
