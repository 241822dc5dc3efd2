/*
 * Receives the status code and message of an sdk request, on success or on failure.
 */
package jy.sdk.shell.callback;

/** 通用结果回调 */
public interface ICommonCallBack {
    void onSuccess(int code, String msg);

    void onFailed(int code, String msg);
}
