/*
 * Base for the sdk dialogs. It applies the outside-touch setting when the dialog starts. It also
 * turns a successful login reply into a saved current user, a closed login activity and a success
 * callback.
 */
package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.app.DialogFragment;

import org.json.JSONObject;

import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.db.UserDbUtils;
import jy.sdk.gamesdk.entity.UserInfo;

/** sdk 对话框的基类 */
public class BaseDialogFragment extends DialogFragment {

    private boolean canceledOnTouchOutside = true;

    public void setCanceledOnTouchOutside(boolean cancel) {
        canceledOnTouchOutside = cancel;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // The dialog exists only after creation, so a flag set earlier is applied here; a
            // later change waits for the next start.
            getDialog().setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    /** 服务端登录应答成功: 保存用户, 关闭登录页, 通知登录成功 */
    protected boolean onLoginResult(JSONObject result, boolean isReg) {
        // A failed reply returns false and changes nothing, leaving the caller to report it.
        if (!ApiClient.isOk(result)) {
            return false;
        }
        UserInfo user = UserInfo.fromJson(result.optJSONObject("data"));
        GameService.currentUser = user;
        // The most recent row is what getLastUser returns, so the next start can log in with this
        // sid.
        UserDbUtils.saveUser(user);
        if (isReg) {
            LoginActivity.onReg("account", user.getUid());
        }
        // Read before dismissing. finish is requested before onLoginSuc is reported.
        Activity activity = getActivity();
        dismissAllowingStateLoss();
        activity.finish();
        LoginActivity.onLoginSuc(user.getSid(), user.getUid());
        return true;
    }

    protected void toast(String msg) {
        UIUtil.toastShortOnMain(getActivity(), msg);
    }
}
