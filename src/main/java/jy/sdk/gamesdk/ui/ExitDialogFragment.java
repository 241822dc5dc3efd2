/*
 * Asks whether to quit the game and forwards the choice to an IDialogListener.
 */
package jy.sdk.gamesdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jy.sdk.common.abs.innercallbacks.IDialogListener;

/** 退出游戏确认对话框 */
public class ExitDialogFragment extends BaseDialogFragment {

    /**
     * Must be set before the dialog can be clicked or dismissed, since every handler calls it
     * without a check.
     */
    private IDialogListener dialogListener;

    public void setDialogListener(IDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("确定要退出游戏吗?")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.clickConfirm();
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener.clickCancel();
                    }
                }).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // AlertDialog closes itself after a button click, so each choice is followed by onDismiss
        // here. Back or an outside touch gives onDismiss alone.
        super.onDismiss(dialog);
        dialogListener.onDismiss();
    }
}
