/*
 * Shows the server's pay page and turns its JavaScript calls into a single pay result. showPayView
 * stores the listener in a static field and starts the activity with the url and order info as
 * extras. The page reads the order info and reports success or failure through the methods exposed
 * as jysdk, and Back counts as a failure. onPayResult takes the stored listener, clears it, closes
 * the page and only then calls it, so a later report finds no listener and just finishes.
 */
package jy.sdk.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import jy.sdk.gamesdk.Global;
import jy.sdk.gamesdk.ISdkApi;
import jy.sdk.gamesdk.entity.InitInfo;

/** 支付页: WebView 显示服务端支付页, 页面通过 js 对象 jysdk 读取订单信息并报告支付结果 */
public class PayActivity extends Activity {

    /**
     * Holds the listener from the latest showPayView call; cleared once a result is delivered.
     */
    private static ISdkApi.IJyPayListener payListener;

    public static void showPayView(Activity activity, String url, String orderInfo, ISdkApi.IJyPayListener listener) {
        payListener = listener;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderInfo", orderInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(Global.GAME_ORITATION);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity's @JavascriptInterface methods to the page under the name jysdk.
        webView.addJavascriptInterface(this, "jysdk");
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** 页面读取服务端下单时返回的订单信息 */
    @JavascriptInterface
    public String getOrderInfo() {
        return getIntent().getStringExtra("orderInfo");
    }

    /** 页面回调: 支付成功, payType 为支付方式 */
    @JavascriptInterface
    public void paySuccess(final String payType) {
        // The pay type is kept in InitInfo before the result is sent on.
        InitInfo.payTypeName = payType;
        onPayResult(true, payType);
    }

    /** 页面回调: 支付失败 */
    @JavascriptInterface
    public void payFail(String msg) {
        onPayResult(false, msg);
    }

    @Override
    public void onBackPressed() {
        onPayResult(false, "取消支付");
    }

    /** 关闭支付页并回调, 每次支付只回调一次 */
    private void onPayResult(final boolean success, final String msg) {
        // WebView calls bridge methods on a background thread, so the work moves to the UI thread,
        // where reading and clearing payListener happen in order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Take-and-clear: for example, a paySuccess followed by Back calls the listener
                // once with success, and the second result finds null.
                ISdkApi.IJyPayListener listener = payListener;
                payListener = null;
                finish();
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onPaySuc(msg);
                } else {
                    listener.onPayFail(msg);
                }
            }
        });
    }
}
