/*
 * Shows the account being logged in and at once retries login without a password, using either the
 * current user's saved sid or the app token. The request runs on a pool thread and its result is
 * applied on the UI thread through onLoginResult. On failure, or when the player taps switch
 * account, the dialog closes and the account form is shown instead.
 */
package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.gamesdk.utils.SpUtil;

/** 自动登录对话框. 参数 type: 2 用当前用户保存的 sid, 1 用 InitInfo.app_token_account */
public class AutoLoginFragment extends BaseDialogFragment {

    private int type;
    private String account;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        // Type 2 needs GameService.currentUser to be set before the dialog is created.
        account = type == 2 ? GameService.currentUser.getAccount() : InitInfo.app_token_account;
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvAccount = new TextView(activity);
        tvAccount.setText("正在登录: " + account);
        Button btnSwitch = new Button(activity);
        btnSwitch.setText("切换账号");
        btnSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // Leaving the token path stores use_app_token as false before switching.
                    SpUtil.putBoolean(getActivity(), "use_app_token", false);
                }
                showLoginMain();
            }
        });
        layout.addView(tvAccount);
        layout.addView(btnSwitch);
        // Starts as soon as the view exists, so recreating the view sends the request again.
        autoLogin(activity);
        return layout;
    }

    private void autoLogin(final Activity activity) {
        // Type 2 posts sid with the saved sid; any other type posts token with the app token.
        final String key = type == 2 ? "sid" : "token";
        final String value = type == 2 ? GameService.currentUser.getSid() : InitInfo.app_token_account;
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = ApiClient.getInstance().sdkAutoLogin(activity, key, value);
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        // 已切换账号时不再处理
                        if (isAdded() && !onLoginResult(result, false)) {
                            // Reached only for a failed reply: the player sees the reason, and the
                            // account form replaces this dialog.
                            toast(ApiClient.reason(result));
                            showLoginMain();
                        }
                    }
                });
            }
        });
    }

    private void showLoginMain() {
        // The activity is taken before dismissing, because the fragment may no longer be attached
        // afterwards.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        dismissAllowingStateLoss();
        loginActivity.showLoginMainFragment(GameService.initInfo.defaultCheck, account);
    }
}
