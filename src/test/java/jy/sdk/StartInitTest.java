package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import java.util.Arrays;

import jy.sdk.common.components.JyWelcomeActivity;
import jy.sdk.example.ExampleActivity;
import jy.sdk.gamesdk.GameService;
import jy.sdk.shell.module.ModuleFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** 任务 1, 2, 10: 启动, 初始化, 销毁 */
public class StartInitTest extends SdkTestBase {

    @Test
    public void launcherOpensGameActivity() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("jy.sdk.example");
        JyWelcomeActivity welcome = Robolectric.buildActivity(JyWelcomeActivity.class, launch).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ExampleActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void initAnswersSuccess() {
        startGame();
        assertTrue(log(), log().contains("initSuc"));
    }

    @Test
    public void initFailsWithoutProviderOrServer() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeProvider(
                new ComponentName("jy.sdk.example", "com.liulishuo.okdownload.OkDownloadProvider"));
        startGame();
        assertTrue(log(), log().contains("initFailed 渠道初始化失败:|AndroidManifest未配置com.liulishuo.okdownload.OkDownloadProvider|"));
    }

    @Test
    public void initFailsWhenServerIsDown() {
        server.stop();
        startGame();
        assertTrue(log(), log().contains("initFailed"));
        assertFalse(log().contains("initSuc"));
    }

    @Test
    public void activationIsReportedOnceAcrossTwoStarts() throws Exception {
        startGame();
        waitFor(() -> server.activations.size() == 1);
        ReflectionHelpers.setField(ModuleFactory.getInstance(), "channelModule", null);
        startGame();
        Thread.sleep(300);
        assertEquals(Arrays.asList(""), server.activations);
    }

    @Test
    public void destroyStopsHeartbeatAndService() {
        loginNew("player1");
        waitFor(() -> server.heartbeats(GameService.currentUser.getSid()) == 1);
        gameController.destroy();
        assertNull(ReflectionHelpers.getStaticField(GameService.class, "heartbeat"));
        assertEquals(GameService.class.getName(),
                shadowOf(game).getNextStoppedService().getComponent().getClassName());
    }
}
