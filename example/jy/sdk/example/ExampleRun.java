/*
 * A Robolectric test that starts the app the way a launcher would. It resolves the package's
 * launch intent, builds JyWelcomeActivity, and builds whatever activity the splash screen started
 * next as the game. It then waits until the log mentions init and prints it.
 */
package jy.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import jy.sdk.SdkTestBase;
import jy.sdk.common.components.JyWelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 启动示例: mvn test -Dtest=ExampleRun. 服务端替身在清单 jy_server_url 的本机端口上运行 */
public class ExampleRun extends SdkTestBase {

    @Test
    public void run() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        JyWelcomeActivity welcome = Robolectric.buildActivity(JyWelcomeActivity.class, launch).setup().get();
        // next is dereferenced directly, so the splash screen must start an activity during setup.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("JyWelcomeActivity -> " + next.getComponent().getClassName());
        gameController = Robolectric.buildActivity(ExampleActivity.class, next).setup();
        game = gameController.get();
        waitFor(() -> log().contains("init"));
        System.out.println("示例页面显示:\n" + log());
    }
}
