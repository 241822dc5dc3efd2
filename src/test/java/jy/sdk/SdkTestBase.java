package jy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import jy.sdk.example.ExampleActivity;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.activity.LoginActivity;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.shell.module.ModuleFactory;
import jy.sdk.stub.SdkServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** 测试基类: 每个测试启动服务端替身 (清单 jy_server_url 指向的本机端口), 并清除 sdk 的静态状态 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServerStub server;
    protected ExampleActivity game;
    protected ActivityController<ExampleActivity> gameController;

    @Before
    public void startServer() {
        ReflectionHelpers.setField(ModuleFactory.getInstance(), "channelModule", null);
        GameService.currentUser = null;
        InitInfo.app_token_account = "";
        InitInfo.isMustIdentifySwitch = false;
        server = new SdkServerStub("jyAppKey1001");
        server.start(18088);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 启动示例游戏, 等到初始化应答 */
    protected ExampleActivity startGame() {
        gameController = Robolectric.buildActivity(ExampleActivity.class).setup();
        game = gameController.get();
        waitFor(() -> log().contains("init"));
        return game;
    }

    protected String log() {
        return game.tvLog.getText().toString();
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timeout");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** 点击 root 下文字为 text 的控件 */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view " + text);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 点击游戏的登录, 返回登录页的对话框 */
    protected android.app.Fragment openLogin() {
        click(game.getWindow().getDecorView(), "登录");
        LoginActivity login = next(game, LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return login.getFragmentManager().findFragmentByTag("LoginActivity");
    }

    /** 在登录对话框中输入账号密码并点击 button */
    protected static void submit(android.app.Fragment dialog, String account, String password, String button) {
        ViewGroup form = (ViewGroup) dialog.getView();
        ((TextView) form.getChildAt(0)).setText(account);
        ((TextView) form.getChildAt(1)).setText(password);
        click(form, button);
    }

    /** 启动游戏并注册登录一个新账号 */
    protected void loginNew(String account) {
        startGame();
        submit(openLogin(), account, "pw123456", "注册");
        waitFor(() -> log().contains("onLoginSuc"));
    }

    /** 游戏启动的下一个页面 */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
