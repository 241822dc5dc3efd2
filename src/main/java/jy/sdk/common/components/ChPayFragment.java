/*
 * A fragment whose whole view is a WebView with JavaScript on, loading the URL passed in the
 * pluginParam argument. It expects arguments holding that key, as ChUtil supplies them.
 */
package jy.sdk.common.components;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** 本地插件: 在 WebView 中显示 pluginParam 给出的切换支付页 */
public class ChPayFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("pluginParam"));
        return webView;
    }
}
