/*
 * Drives the login flows end to end through SdkTestBase, its stub server and the log of listener
 * calls. It covers register and logout, a refused password, the local form checks, login with a
 * saved sid on a second start, login with an app token, and the identity check that holds login
 * back.
 */
package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.api.ApiClient;
import jy.sdk.gamesdk.ui.LoginMainFragment;
import jy.sdk.shell.module.ModuleFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 任务 3, 4: 登录, 注册, 自动登录, 实名认证, 登出 */
public class LoginTest extends SdkTestBase {

    @Test
    public void registerLoginAndLogout() throws Exception {
        loginNew("player1");
        String sid = GameService.currentUser.getSid();
        // Takes the text from the first { to the first } in the log as the login JSON, so it only
        // works while that object has no nested braces.
        String line = log().substring(log().indexOf("{"), log().indexOf("}") + 1);
        JSONObject json = new JSONObject(line);
        // The channel field ends with the new sid, and the game id comes from the meta-data.
        assertEquals("3@0@1001@" + sid, json.getString("channel"));
        assertEquals(GameService.currentUser.getUid(), json.getString("userId"));
        assertEquals("1001", json.getString("gameId"));
        // A successful login starts heartbeats with the new sid.
        waitFor(() -> server.heartbeats(sid) == 1);

        click(game.getWindow().getDecorView(), "登出");
        waitFor(() -> log().contains("onLogout true"));
        // Logout must clear the heartbeat field as well as notify the game.
        assertNull(ReflectionHelpers.getStaticField(GameService.class, "heartbeat"));

        Fragment dialog = openLogin();
        assertTrue(dialog instanceof LoginMainFragment);
        submit(dialog, "player1", "pw123456", "登录");
        // Three pieces mean onLoginSuc appears twice, once per login, as long as some text follows
        // the second one.
        waitFor(() -> log().split("onLoginSuc").length == 3);
        // Logging in again must give a new sid.
        assertFalse(sid.equals(GameService.currentUser.getSid()));
    }

    @Test
    public void wrongPasswordIsRefusedAndDialogStays() {
        loginNew("player1");
        click(game.getWindow().getDecorView(), "登出");
        Fragment dialog = openLogin();
        submit(dialog, "player1", "wrong", "登录");
        waitFor(() -> log().contains("onLoginFailed"));
        assertTrue(log(), log().contains("账号或密码错误"));
        // Failure leaves the form open and the host activity running.
        assertTrue(dialog.isAdded());
        assertFalse(dialog.getActivity().isFinishing());
    }

    @Test
    public void emptyFieldOrUncheckedAgreementSendsNothing() throws Exception {
        startGame();
        Fragment dialog = openLogin();
        submit(dialog, "player1", "", "登录");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        ((TextView) ((ViewGroup) dialog.getView()).getChildAt(2)).performClick();
        // The click above toggles the agreement box, child 2, which the test assumes starts
        // checked; registering is then stopped by the agreement check.
        submit(dialog, "player1", "pw123456", "注册");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        // Waits so that any request sent by mistake would have reached the log.
        Thread.sleep(300);
        assertFalse(log().contains("onLogin"));
    }

    @Test
    public void secondStartLogsInWithSavedSid() {
        loginNew("player1");
        String sid = GameService.currentUser.getSid();
        // Clearing the module and the current user mimics a fresh start, which leaves the saved
        // local record as the only source of the sid.
        ReflectionHelpers.setField(ModuleFactory.getInstance(), "channelModule", null);
        GameService.currentUser = null;
        startGame();
        openLogin();
        waitFor(() -> log().contains("onLoginSuc"));
        assertTrue(log().contains(sid));
    }

    @Test
    public void appTokenLogsInWithoutPassword() {
        server.setAppToken("token1", "player2");
        startGame();
        // Registers player2 so the token set for it can log in.
        assertEquals(0, ApiClient.getInstance().sdkLogin(game, "player2", "pw123456", true).optInt("status"));
        openLogin();
        // Opening login must take the token path with no password typed.
        waitFor(() -> log().contains("onLoginSuc"));
        assertEquals("player2", GameService.currentUser.getAccount());
    }

    @Test
    public void identifySwitchHoldsLoginUntilIdentified() throws Exception {
        // With the switch on, the server asks for identification after registering.
        server.identifySwitch = true;
        startGame();
        submit(openLogin(), "player1", "pw123456", "注册");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog identify = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup form = (ViewGroup) shadowOf(identify).getView();
        ((TextView) form.getChildAt(0)).setText("张三");
        ((TextView) form.getChildAt(1)).setText("1234");
        identify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A too-short id number is refused, and login is held back.
        waitFor(() -> "身份信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(log().contains("onLoginSuc"));

        ((TextView) form.getChildAt(1)).setText("110101199001011234");
        // A full-length id is accepted: the login completes and the identify dialog closes.
        identify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> log().contains("onLoginSuc"));
        assertFalse(identify.isShowing());
    }
}
