package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jy.sdk.common.components.JyWelcomeActivity;
import jy.sdk.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
