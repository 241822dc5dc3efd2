/*
 * Builds and shows one of three AlertDialog styles from a caller's title and two texts, and
 * reports button clicks and dismissal to an IDialogListener. show(type) builds a dialog only when
 * none is cached, so the type matters only on the first call or after a dismissal. Each builder's
 * OnDismissListener clears mDialog so that the next show rebuilds it. The normal and warning
 * dialogs inflate layouts looked up by name through ResUtils, while the exit dialog uses the
 * builder's own message and buttons. Every button reports to the listener before dismissing, and
 * the dismissal then reports onDismiss.
 */
package jy.sdk.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextPaint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.utils.misc.FLogger;
import jy.sdk.common.utils.misc.ResUtils;

/**
 * desc:    提示对话框
 */

public class NoticeDialog {
    /**
     * Cached dialog, non-null from the first show until it is dismissed.
     */
    private AlertDialog mDialog;
    private Activity mActivity;
    public static final int TYPE_WARNING = 2;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_EXIT = 3;

    /**
     * The constructor overwrites all three defaults, so the text shown always comes from its
     * arguments.
     */
    private String title = "你瞅啥?";
    private String msg = "瞅你咋的!";
    private String msg2 = "你再瞅试试?";

    private IDialogListener listener;

    /**
     * The exit dialog uses title as its message and msg and msg2 as button labels; the warning and
     * normal dialogs use title and msg and ignore msg2.
     */
    public NoticeDialog(Activity activity,String title,String msg,String msg2,IDialogListener listener) {
        this.title = title;
        this.msg = msg;
        this.msg2 = msg2;
        this.mActivity = activity;
        this.listener = listener;
    }

    /**
     * Example: show(TYPE_NORMAL) and then show(TYPE_WARNING) while the first is still open only
     * logs "dialog is showing..."; no warning dialog is built.
     */
    public void show(int type) {
        if(mDialog==null){
            if(type==TYPE_NORMAL){
                mDialog = initNormalDialog();
            }else if(type==TYPE_WARNING){
                mDialog = initWainningDialog();
            }else if(type==TYPE_EXIT){
                mDialog= initExitDialog();
            }
        }
        // Exceptions from showing, for example when the Activity's window is already gone, are
        // logged rather than thrown to the caller.
        try {
            if(!mDialog.isShowing()){
                mDialog.show();
            }else{
                FLogger.d("jy_sdk", "dialog is showing...");
            }
        }catch (Exception e){
            FLogger.Ex("jy_sdk",e);
        }
    }

    /**
     * Does nothing when no dialog is cached or showing; dismissing runs the OnDismissListener,
     * which also clears the cache.
     */
    public void disMiss(){
        if(mDialog!=null && mDialog.isShowing()){
            FLogger.v("jy_sdk","disMiss");
            mDialog.dismiss();
        }
    }

    /**退出提示 2个按钮*/
    private AlertDialog initExitDialog(){
        AlertDialog.Builder builder ;
        // Material light alert theme on API 21 and above, holo light theme below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
        }
        // The title goes into the message area; no title is set on the builder.
        builder.setMessage(title);
        builder.setCancelable(true);
        // The positive button (msg) reports clickCancel and the neutral button (msg2) reports
        // clickConfirm, so callers must pass labels in that order.
        builder.setPositiveButton(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if(listener!=null){
                    listener.clickCancel();
                }
                // The listener runs before dismiss, so onDismiss always follows clickCancel or
                // clickConfirm.
                mDialog.dismiss();
            }
        });
        builder.setNeutralButton(msg2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                if(listener!=null){
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null){
                    listener.onDismiss();
                }
                // Clearing the cache lets the next show build a fresh dialog, possibly of a
                // different type.
                mDialog=null;
            }
        });
        return builder.create();
    }

    /**警告提示 1个按钮*/
    private AlertDialog initWainningDialog(){
        AlertDialog.Builder builder ;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
        }
        // The layout and view ids are resolved by name at runtime, so these names must exist in
        // the app's resources.
        View view  =View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("jy_commonsdk_wdialog"),null);
        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("tv_title"));
        TextPaint tp = tv_title.getPaint();
        // setFakeBoldText draws bold without needing a bold typeface.
        tp.setFakeBoldText(true);
        tv_title.setText(title);

        TextView tv_msg = view.findViewById(ResUtils.getInstance().getIdResByName("tv_msg"));
        // Two tab characters are prepended as an indent.
        tv_msg.setText("\t\t"+msg);

        TextView conf = view.findViewById(ResUtils.getInstance().getIdResByName("confi"));
        TextPaint tpc = conf.getPaint();
        tpc.setFakeBoldText(true);
        conf.setText("确定");
        // The whole rl_confrim row takes the click, not just the confi text inside it.
        final RelativeLayout rl_confrim = view.findViewById(ResUtils.getInstance().getIdResByName("rl_confrim"));

        // The custom view replaces builder buttons, so this row is the only confirm; back or an
        // outside tap still dismisses, because the builder stays cancelable.
        builder.setView(view);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null){
                    listener.onDismiss();
                }
                mDialog=null;
            }
        });

        rl_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });
        return builder.create();
    }

    /**普通提示 1个按钮*/
    private AlertDialog initNormalDialog(){
        AlertDialog.Builder builder ;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            builder = new AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT);
        }
        View view  =View.inflate(mActivity, ResUtils.getInstance().getLayoutResByName("jy_commonsdk_ndialog"),null);

        // The normal layout uses its own view ids, distinct from the warning layout's.
        TextView tv_title = view.findViewById(ResUtils.getInstance().getIdResByName("jy_commonsdk_tv_title"));
        tv_title.setText(title);

        TextView tv_msg = view.findViewById(ResUtils.getInstance().getIdResByName("jy_commonsdk_tv_content"));
        tv_msg.setText(msg);

        TextView tv_confrim = view.findViewById(ResUtils.getInstance().getIdResByName("jy_commonsdk_tv_comfi"));
        // The only clickable element: it reports clickConfirm and then dismisses, which also
        // triggers onDismiss.
        tv_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.clickConfirm();
                }
                mDialog.dismiss();
            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(listener!=null){
                    listener.onDismiss();
                }
                mDialog=null;
            }
        });

        builder.setView(view);
        return builder.create();
    }
}
