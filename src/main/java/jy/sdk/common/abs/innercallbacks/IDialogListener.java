/*
 * Callbacks for a dialog's confirm and cancel buttons and for its dismissal.
 */
package jy.sdk.common.abs.innercallbacks;

/** 对话框按钮监听 */
public interface IDialogListener {
    void clickConfirm();

    void clickCancel();

    void onDismiss();
}
