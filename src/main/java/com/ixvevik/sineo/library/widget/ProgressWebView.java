/*
 * Draws a WebView with a thin horizontal progress bar that stays pinned to the top of the visible
 * area. It turns on default settings that enable JavaScript and DOM storage. It also publishes the
 * app version, the platform and the OS version to page scripts as a global object on window. The
 * two inner clients share the outer view's fields: jsInjected makes the first progress callback
 * inject the object early, and pageError collects error signals until onPageFinished reports them
 * to the optional listener and clears the flag. Every listener call is skipped when no listener is
 * set.
 */
package com.ixvevik.sineo.library.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ixvevik.sineo.library.R;
import com.ixvevik.sineo.library.util.DeviceInfo;
import com.ixvevik.sineo.library.util.LogUtil;

public class ProgressWebView extends WebView {
    private boolean needProgressBar;
    private ProgressBar progressBar;
    /**
     * Set by either onReceivedError overload or by a title containing "error" in any letter case.
     * It is handed to onPageFinished2 and then reset, so it spans exactly one page load.
     */
    private boolean pageError = false;
    WebActionListener actionListener = null;
    /**
     * Guards only the injection made on the first progress event of this view's life.
     * onPageFinished injects again on every page regardless of this flag.
     */
    private boolean jsInjected = false;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNeedProgressBar(true);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = context.getResources().getDimensionPixelSize(R.dimen.width_2);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0 of the content.
        // The bar spans the full width and takes its height from the width_2 dimension.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
        addView(progressBar);
        setAppDefaultWebSettings(getSettings());
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient());
    }

    public void setActionListner(WebActionListener listner) {
        actionListener = listner;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Children of a WebView scroll with the page content, so the bar is moved to the current
        // scroll offset to stay at the top of the viewport. For example, after scrolling to t =
        // 500 the bar is laid out at y = 500.
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    /**
     * Builds a javascript: URL that assigns an object literal with version, platform 'android' and
     * os to the window global. Each value is concatenated between single quotes.
     */
    public void injectDeviceInfo() {
        String os = DeviceInfo.getOsVersion();
        this.loadUrl("javascript:" +
                "eval(window.wkzuche={" +
                "'version':" + "'" + DeviceInfo.getAppVersion(this.getContext()) +"'," +
                "'platform':'android'," +
                " 'os':'" + os+ "'})");
    }

    /**
     * Static, so other WebViews can take the same setup. It lets JavaScript open windows without a
     * user gesture, honours the page's viewport tag and zooms out to fit, enables DOM storage, and
     * allows network images and loads.
     */
    public static void setAppDefaultWebSettings(WebSettings s) {
        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setDomStorageEnabled(true);
        s.setBlockNetworkImage(false);
        s.setBlockNetworkLoads(false);

    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Runs on the first progress report, before any page finishes, so scripts loading
            // early can already see the object. The flag is never reset.
            if (!jsInjected) {
                injectDeviceInfo();
                jsInjected = true;
            }
            // Progress 1 to 99 shows and updates the bar, for example 40 sets it to 40. A report
            // of 100, or needProgressBar being false, hides it.
            if (needProgressBar && newProgress != 100) {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The boolean returned by the listener is ignored; only whether a listener exists
            // decides the return value.
            if (actionListener != null) {
                actionListener.onJsAlert2(view, url, message, result);
            }
            // With a listener, returning true claims the alert, so the listener has to call confirm
            // or cancel on result. Without one the WebView handles the alert itself.
            return actionListener != null;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            LogUtil.logDebug("onReceivedTitle ------------------------>>>>>" + title);
            if (actionListener != null) {
                actionListener.onReceivedTitle2(view, title);
            }
            // For example, the title "404 Error" lowercases to contain "error" and marks the page
            // as failed.
            if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                pageError = true;
            }
        }

    }

    public class ProgressWebViewClient extends WebViewClient {
        /**
         * This is the String-url overload. Returning true stops the WebView from loading the URL,
         * and false lets it load. With no listener every URL loads in place.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (actionListener != null) {
                return actionListener.shouldOverrideUrl(view, url);
            } else {
                return false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (actionListener != null) {
                // The listener must see the flag before it is cleared below; moving the reset
                // above this call would always report false.
                actionListener.onPageFinished2(pageError);
            }
            // JavaScript globals are lost on each navigation, so the object is injected again
            // after every finished page.
            injectDeviceInfo();
            super.onPageFinished(view, url);
            pageError = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This API 23+ overload is also called for failed subresources, so one broken image
            // marks the whole page as an error.
            super.onReceivedError(view, request, error);
            LogUtil.logDebug("onReceivedError 6.0 up------------------------>>>>>");
            pageError = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This is the older overload, used on platforms before API 23.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.logDebug("onReceivedError 6.0 down------------------------>>>>>");
            pageError = true;
        }
    }

    public interface WebActionListener {
        boolean shouldOverrideUrl(WebView view, String url);

        void onPageFinished2(boolean pageError);

        boolean onJsAlert2(WebView view, String url, String message, JsResult result);

        void onReceivedTitle2(WebView webView, String title);

    }

    /**
     * The constructor sets this to true. With false, the bar is hidden at the next progress
     * callback.
     */
    public void setNeedProgressBar(boolean needProgressBar) {
        this.needProgressBar = needProgressBar;
    }
}
