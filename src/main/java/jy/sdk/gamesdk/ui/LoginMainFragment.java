/*
 * Builds an account form in code and sends a login or register request once the fields are filled
 * and the agreement is checked. The request runs on a pool thread and its reply is applied on the
 * UI thread through onLoginResult, which closes everything on success. A failed reply leaves the
 * form open and reports onLoginFailed. Cancelling the dialog reports failure and finishes the host
 * activity.
 */
package jy.sdk.gamesdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

import jy.sdk.common.utils.misc.ThreadManager;
import jy.sdk.common.utils.misc.UIUtil;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.api.ApiClient;

/** 账号登录/注册对话框. 参数 checkType 为 1 时默认勾选用户协议, accountParam 预填账号和密码 */
public class LoginMainFragment extends BaseDialogFragment {

    private EditText etAccount;
    private EditText etPassword;
    private CheckBox cbAgree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        etAccount = new EditText(activity);
        etAccount.setHint("账号");
        etPassword = new EditText(activity);
        etPassword.setHint("密码");
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cbAgree = new CheckBox(activity);
        cbAgree.setText("我已阅读并同意用户协议");
        // Only checkType 1 starts the box checked; any other value, or a missing argument, leaves
        // it clear.
        cbAgree.setChecked(getArguments().getInt("checkType") == 1);
        String[] accountParam = getArguments().getStringArray("accountParam");
        // The first element fills the account, and an optional second element fills the password.
        if (accountParam != null) {
            etAccount.setText(accountParam[0]);
            if (accountParam.length > 1) {
                etPassword.setText(accountParam[1]);
            }
        }
        Button btnLogin = new Button(activity);
        btnLogin.setText("登录");
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
        Button btnReg = new Button(activity);
        btnReg.setText("注册");
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(true);
            }
        });
        // Child order matters: account, password, agreement box, login, register. Index 2 is the
        // box.
        layout.addView(etAccount);
        layout.addView(etPassword);
        layout.addView(cbAgree);
        layout.addView(btnLogin);
        layout.addView(btnReg);
        return layout;
    }

    private void submit(final boolean isReg) {
        // The account is trimmed but the password is sent as typed, so spaces in it count.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString();
        // Empty fields are checked before the agreement, so with both problems only this toast
        // shows, and no request is sent.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            toast("请输入账号和密码");
            return;
        }
        if (!cbAgree.isChecked()) {
            toast("请先阅读并同意用户协议");
            return;
        }
        // Taken on the UI thread, so the worker and the result runnable use the same activity.
        final Activity activity = getActivity();
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = ApiClient.getInstance().sdkLogin(activity, account, password, isReg);
                UIUtil.runUI(activity, new Runnable() {
                    @Override
                    public void run() {
                        // 失败时保留对话框, 可以再次尝试
                        if (isAdded() && !onLoginResult(result, isReg)) {
                            // Each failed reply sends its own onLoginFailed, with the network text
                            // or the server msg.
                            LoginActivity.onLoginFailed(ApiClient.reason(result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside touch ends the attempt: it is reported as a failure with "取消登录" and
        // the host activity is closed.
        LoginActivity.onLoginFailed("取消登录");
        getActivity().finish();
    }
}
