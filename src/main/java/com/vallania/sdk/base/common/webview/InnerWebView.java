/*
 * A WebView subclass that applies a fixed settings profile in each of its four constructors and
 * tears itself down once. initSettings turns off file and content access, zoom, multiple windows
 * and form saving, and turns on JavaScript, DOM storage and databases. It picks the mixed-content
 * mode and one extra call from values on m.a. On its first call, destroy drops the progress
 * listener and runs destroyView to stop loading, blank the page, detach the clients and leave the
 * parent, then calls WebView.destroy.
 */
package com.vallania.sdk.base.common.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.vallania.sdk.base.common.l;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.j;
import com.vallania.sdk.base.common.setting.m;
import com.vallania.sdk.base.common.setting.n;

// 内置WebView
public class InnerWebView extends WebView {
    public static final int INITIAL_VALUE = 0;

    /**
     * volatile so a value set on one thread is seen on another; once true it is never cleared.
     */
    public volatile boolean isDestroyed;

    /**
     * Set through setOnProgressChangedListener and cleared in destroy.
     */
    public r progressListener;

    public InnerWebView(Context context) {
        super(context);

        // Every constructor calls initSettings, so views inflated from XML get the same settings.
        initSettings();
    }

    public final void initSettings() {
        // Both clients are installed here and set back to null in destroyView.
        setWebViewClient(new p());

        WebSettings webSettings = getSettings();
        // 禁用file:/// 协议下的资源访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        // 禁用file:/// 协议下的跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // 禁用文件系统访问
        webSettings.setAllowFileAccess(false);
        // 禁用内容提供者访问
        webSettings.setAllowContentAccess(false);
        // 允许加载网络图片
        webSettings.setBlockNetworkImage(false);
        // 允许网络加载
        webSettings.setBlockNetworkLoads(false);
        // 禁止支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // 禁止JS自动弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 检测并执行JS脚本
        webSettings.setJavaScriptEnabled(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Media may start playing without a user gesture.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        n appConfig = m.a;
        // The boolean o_2 on appConfig.a chooses between always and never allowing HTTP content
        // inside HTTPS pages.
        if (appConfig.a.o_2) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        } else {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // 禁止缓存表单
        webSettings.setSaveFormData(false);
        webSettings.setNeedInitialFocus(true);
        // 禁止支持WINDOWS 打开方式
        webSettings.setSupportMultipleWindows(false);
        // 使用默认初始缩放
        setInitialScale(INITIAL_VALUE);
        // 优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // 使用DOM缓存
        webSettings.setDomStorageEnabled(true);
        // 使用数据库缓存
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(false);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        // 启用安全浏览
        webSettings.setSafeBrowsingEnabled(true);

        setWebChromeClient(new q(this));

        // j.a.b.a(this) runs only when X is exactly 1.
        if (appConfig.a.X == 1) {
            j.a.b.a(this);
        }
    }

    @Override
    public final void destroy() {
        try {
            if (isDestroyed) {
                // A repeat call returns here inside the try, so super.destroy also runs only once.
                return;
            }
            isDestroyed = true;

            progressListener = null;

            destroyView(this);
        } catch (Throwable throwable) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    l.a(">> [InnerWebView] destroy, e = ", throwable));
        }

        // Reached on the first call even if cleanup throws, since the catch above only logs.
        super.destroy();
    }

    public void setOnProgressChangedListener(r progressListener) {
        this.progressListener = progressListener;
    }

    public InnerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public InnerWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSettings();
    }

    public final void destroyView(InnerWebView innerWebView) {
        try {
            innerWebView.stopLoading();
            // The blank page replaces current content before the clients are removed.
            innerWebView.loadUrl("about:blank");
            innerWebView.setWebViewClient(null);
            innerWebView.setWebChromeClient(null);
            innerWebView.clearHistory();
            ViewParent parent = innerWebView.getParent();
            // WebView.destroy expects the view to be detached, so it leaves its parent here first.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            innerWebView.removeAllViews();
        } catch (Throwable throwable) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    l.a(">> [InnerWebView] webViewDestroy, e = ", throwable));
        }
    }
}
