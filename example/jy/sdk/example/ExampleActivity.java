/*
 * A demo game screen that drives the channel module taken from ModuleFactory. It builds one button
 * per SDK action and sends each click to onAction. It implements ISdkListener, so every callback
 * is printed and appended to an on-screen log. The uid captured when login succeeds is reused by
 * the role report and the pay request; before login, or when the login message cannot be parsed,
 * it stays empty.
 */
package jy.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import jy.sdk.shell.callback.ISdkListener;
import jy.sdk.shell.module.ICommonInterface;
import jy.sdk.shell.module.ModuleFactory;
import jy.sdk.shell.proxy.JyPayParams;
import jy.sdk.shell.proxy.JyUserExtraData;

/** 示例游戏: 调用 sdk 的各个接口, 显示并打印每个回调 */
public class ExampleActivity extends Activity implements ISdkListener {

    /**
     * Set in onCreate before any button can fire; every action and onDestroy go through it.
     */
    public ICommonInterface module;
    /**
     * Receives one line per callback through show.
     */
    public TextView tvLog;
    /**
     * Filled from the userId field of the login success message; empty until then.
     */
    private String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        module = ModuleFactory.getInstance().getChannelModule(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String[] names = {"登录", "上报角色", "支付", "登出", "退出"};
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each anonymous listener captures its own index: button
            // i calls onAction(i).
            final int action = i;
            Button button = new Button(this);
            button.setText(names[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAction(action);
                }
            });
            layout.addView(button);
        }
        tvLog = new TextView(this);
        layout.addView(tvLog);
        setContentView(layout);
        // Called last: callbacks append to tvLog, so the view must exist before init can report.
        module.initModule(this, this);
    }

    /**
     * Maps a button index to a module call: 0 login, 1 role report, 2 pay, 3 logout, and anything
     * else exit. The indexes follow the order of names in onCreate.
     */
    private void onAction(int action) {
        if (action == 0) {
            module.login(this);
        } else if (action == 1) {
            JyUserExtraData data = new JyUserExtraData();
            data.setDataType(3);
            data.setJyUid(uid);
            data.setServerId("1");
            data.setServerName("一服");
            data.setRoleId("r1");
            data.setRoleName("勇士");
            data.setRoleLevel("1");
            module.submitData(this, data);
        } else if (action == 2) {
            JyPayParams params = new JyPayParams();
            params.setJyUid(uid);
            // The order id is made unique per click by the current epoch milliseconds, giving "cp"
            // followed by that number.
            params.setOrderId("cp" + System.currentTimeMillis());
            params.setPrice(600);
            params.setProductId("p60");
            params.setProductName("60钻石");
            params.setServerId("1");
            params.setServerName("一服");
            params.setRoleId("r1");
            params.setRoleName("勇士");
            params.setExtension("example");
            module.pay(this, params);
        } else if (action == 3) {
            module.logout(this, true);
        } else {
            module.exit(this);
        }
    }

    /**
     * tvLog is changed directly, so this relies on callbacks being delivered on the UI thread.
     */
    private void show(String line) {
        System.out.println("[example] " + line);
        tvLog.append(line + "\n");
    }

    @Override
    public void initSuc(String msg) {
        show("initSuc " + msg);
    }

    @Override
    public void initFailed(String msg) {
        show("initFailed " + msg);
    }

    @Override
    public void onLoginSuc(String msg) {
        try {
            // optString gives an empty string when userId is absent; a message that is not JSON
            // lands in the catch and also clears uid.
            uid = new JSONObject(msg).optString("userId");
        } catch (Exception e) {
            uid = "";
        }
        show("onLoginSuc " + msg);
    }

    @Override
    public void onLoginFailed(String msg) {
        show("onLoginFailed " + msg);
    }

    @Override
    public void onLogout(boolean shouldRelogin) {
        show("onLogout " + shouldRelogin);
    }

    @Override
    public void onPaySuc(String msg) {
        show("onPaySuc " + msg);
    }

    @Override
    public void onPayFail(String msg) {
        show("onPayFail " + msg);
    }

    @Override
    public void onExit() {
        show("onExit");
    }

    @Override
    protected void onDestroy() {
        // The module is released before the framework teardown in super.onDestroy.
        module.onDestroy(this);
        super.onDestroy();
    }
}
