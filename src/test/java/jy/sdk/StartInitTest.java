package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Arrays;

import jy.sdk.common.components.JyWelcomeActivity;
import jy.sdk.example.ExampleActivity;
import jy.sdk.gamesdk.GameService;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.shell.module.ICommonInterface;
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

        ReflectionHelpers.setField(ModuleFactory.getInstance(), "channelModule", java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ICommonInterface.class}, (p, m, a) -> null));
        welcome = Robolectric.buildActivity(JyWelcomeActivity.class, launch).setup().get();
        assertEquals(ExampleActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("jy.sdk.example")
                .applicationInfo.metaData.putBoolean("jy_splash_pic", true);
        welcome = Robolectric.buildActivity(JyWelcomeActivity.class, launch).setup().get();
        View splash = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(splash.getBackground() instanceof BitmapDrawable);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ExampleActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void initAnswersSuccessWithServerData() {
        server.defaultCheck = 0;
        server.identifySwitch = true;
        server.setAppToken("token1", "player1");
        startGame();
        assertTrue(log(), log().contains("initSuc"));
        assertEquals(0, GameService.initInfo.defaultCheck);
        assertTrue(InitInfo.isMustIdentifySwitch);
        assertEquals("token1", InitInfo.app_token_account);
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
