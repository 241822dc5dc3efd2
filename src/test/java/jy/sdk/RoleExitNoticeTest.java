package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jy.sdk.common.abs.innercallbacks.IDialogListener;
import jy.sdk.common.ui.NoticeDialog;
import jy.sdk.shell.proxy.JyUserExtraData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 任务 5, 7, 9: 上报角色, 退出, 提示对话框 */
public class RoleExitNoticeTest extends SdkTestBase {

    @Test
    public void roleDataOfReportedTypesReachesServer() throws Exception {
        loginNew("player1");
        click(game.getWindow().getDecorView(), "上报角色");
        waitFor(() -> server.roles.size() == 1);
        assertEquals("3", server.roles.get(0).get("dataType"));
        assertEquals("勇士", server.roles.get(0).get("roleName"));
        JyUserExtraData data = new JyUserExtraData();
        data.setDataType(1);
        data.setJyUid("u1");
        game.module.submitData(game, data);
        Thread.sleep(300);
        assertEquals(1, server.roles.size());
    }

    @Test
    public void exitDialogConfirmGivesOnExit() {
        startGame();
        click(game.getWindow().getDecorView(), "退出");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(log().contains("onExit"));
        click(game.getWindow().getDecorView(), "退出");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> log().contains("onExit"));
    }

    @Test
    public void exitBeforeInitUsesNoticeDialog() {
        server.stop();
        startGame();
        click(game.getWindow().getDecorView(), "退出");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> log().contains("onExit"));
    }

    @Test
    public void noticeDialogsShowTextsAndConfirm() {
        startGame();
        final List<String> calls = new ArrayList<>();
        IDialogListener listener = new IDialogListener() {
            public void clickConfirm() {
                calls.add("confirm");
            }

            public void clickCancel() {
                calls.add("cancel");
            }

            public void onDismiss() {
            }
        };
        new NoticeDialog(game, "公告", "服务器维护", "", listener).show(NoticeDialog.TYPE_NORMAL);
        AlertDialog normal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("服务器维护", ((TextView) find(normal.getWindow().getDecorView(), "服务器维护")).getText());
        assertTrue(find(normal.getWindow().getDecorView(), "公告") != null);
        click(normal.getWindow().getDecorView(), "确定");

        new NoticeDialog(game, "警告", "账号异常", "", listener).show(NoticeDialog.TYPE_WARNING);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(find(warning.getWindow().getDecorView(), "\t\t账号异常") != null);
        find(warning.getWindow().getDecorView(), "确定").performClick();
        assertEquals(1, calls.size());
        ((android.view.View) find(warning.getWindow().getDecorView(), "确定").getParent()).performClick();
        assertEquals(List.of("confirm", "confirm"), calls);
        assertFalse(warning.isShowing());
    }
}
