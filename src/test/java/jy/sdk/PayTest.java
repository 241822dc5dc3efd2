/*
 * Tests ordering and paying through the stub server. It covers the channel pay page with a failed
 * and a paid result, a sign made with the wrong key, the switched route that opens the plugin
 * host, and the fallback to the channel page when the plugin cannot load.
 */
package jy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import jy.sdk.common.components.JyProActivity;
import jy.sdk.gamesdk.activity.PayActivity;
import jy.sdk.gamesdk.entity.InitInfo;
import jy.sdk.stub.SdkServerStub;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 任务 6, 8: 下单, 渠道支付页, 切换支付的插件宿主 */
public class PayTest extends SdkTestBase {

    /**
     * Clicks pay in the game and returns the activity intent it starts, waiting until one is
     * queued.
     */
    private Intent clickPay() {
        click(game.getWindow().getDecorView(), "支付");
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    /**
     * Descends through the first children of the content view until a WebView appears, so the page
     * must have one on that chain.
     */
    private static WebView webView(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        while (!(content.getChildAt(0) instanceof WebView)) {
            content = (ViewGroup) content.getChildAt(0);
        }
        return (WebView) content.getChildAt(0);
    }

    /**
     * Reads the orderId field of the first stored order; the failure log must contain it.
     */
    private String cpOrderId() {
        return server.orders.values().iterator().next().get("orderId");
    }

    @Test
    public void channelRouteReportsPageResult() throws Exception {
        loginNew("player1");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, clickPay()).setup().get();
        String serverOrderId = server.orders.keySet().iterator().next();
        String url = shadowOf(webView(pay)).getLastLoadedUrl();
        // The page address must carry the server's order id.
        assertTrue(url, url.contains("/sdk/payPage?") && url.contains(serverOrderId));
        assertTrue(pay.getOrderInfo().contains("60钻石"));
        // Fetches the page to check which bridge call it would make.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page.contains("payFail('未支付')"));
        // Calls the bridge method directly instead of running the page script. It must report
        // failure with the game's order id and close the page.
        pay.payFail("未支付");
        waitFor(() -> log().contains("onPayFail"));
        assertTrue(log().contains("\"orderId\":\"" + cpOrderId() + "\""));
        assertTrue(pay.isFinishing());

        pay = Robolectric.buildActivity(PayActivity.class, clickPay()).setup().get();
        // Marking every order paid makes the fetched page call paySuccess.
        server.orders.keySet().forEach(server::markPaid);
        String paid = new Scanner(new URL(shadowOf(webView(pay)).getLastLoadedUrl()).openStream(), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(paid.contains("paySuccess('stub')"));
        pay.paySuccess("stub");
        waitFor(() -> log().contains("onPaySuc"));
        // The payment type passed to paySuccess is remembered.
        assertEquals("stub", InitInfo.payTypeName);
    }

    @Test
    public void wrongSignFailsWithStatus() {
        loginNew("player1");
        server.stop();
        // A stub with a different key rejects the sign, so creating the order fails with status 1.
        server = new SdkServerStub("anotherKey");
        server.start(18088);
        click(game.getWindow().getDecorView(), "支付");
        waitFor(() -> log().contains("onPayFail"));
        assertTrue(log(), log().contains("创建订单失败 status:1"));
    }

    @Test
    public void switchedRouteOpensPluginWithPage() {
        loginNew("player1");
        // Setting swi makes pay take the plugin route, as the next assertion checks.
        server.swi = true;
        Intent intent = clickPay();
        assertEquals(JyProActivity.class.getName(), intent.getComponent().getClassName());
        JyProActivity host = Robolectric.buildActivity(JyProActivity.class, intent).setup().get();
        String url = shadowOf(webView(host)).getLastLoadedUrl();
        // The plugin host loads the chPay page for the same order.
        assertTrue(url, url.contains("/sdk/chPay?") && url.contains(server.orders.keySet().iterator().next()));
    }

    @Test
    public void pluginThatCannotLoadFallsBackToChannelRoute() {
        loginNew("player1");
        server.swi = true;
        Intent intent = clickPay();
        // Naming a class that does not exist makes the plugin fail to load.
        intent.putExtra("pluginName", "jy.sdk.NoSuchPlugin");
        JyProActivity host = Robolectric.buildActivity(JyProActivity.class, intent).setup().get();
        assertTrue(host.isFinishing());
        // The host finishes and opens the channel pay activity instead.
        assertEquals(PayActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
