/*
 * Hosts a code-built WebView with JavaScript enabled. The address comes from the "url" argument
 * set through newInstance or withUrl, or from loadUrl. When each page finishes, its title goes to
 * the hosting activity if that activity implements OnWebLoadInteraction. Subclasses override
 * initJsCallback to register script interfaces before the first load, and can reuse withUrl to
 * build their own instances.
 */
package com.raltedex.mro2o.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.raltedex.fwidget.base.BaseFragment;

/**
 * 网页: 加载参数"url"中的地址, 加载完成后把网页标题交给实现了 OnWebLoadInteraction 的页面
 */
public class WebViewFragment extends BaseFragment
{
    protected WebView mWebView;
    private String mUrl;

    public static WebViewFragment newInstance(String url)
    {
        return withUrl(new WebViewFragment(), url);
    }

    /**
     * Generic, so a subclass gets its own type back with the argument bundle attached.
     */
    protected static <F extends WebViewFragment> F withUrl(F fragment, String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        // Returns zero because onCreateView builds the WebView itself and never inflates a layout.
        return 0;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (getActivity() instanceof OnWebLoadInteraction)
                {
                    ((OnWebLoadInteraction) getActivity()).onLoadFinish(view.getTitle());
                }
            }
        });
        // Runs before loadUrl, so interfaces registered there are in place when the first page
        // loads.
        initJsCallback();
        // A URL passed to loadUrl before the view existed takes precedence over the argument.
        if (mUrl == null && getArguments() != null)
        {
            mUrl = getArguments().getString("url");
        }
        if (!TextUtils.isEmpty(mUrl))
        {
            mWebView.loadUrl(mUrl);
        }
        return mWebView;
    }

    /**
     * 子类在这里给网页脚本注册接口
     */
    protected void initJsCallback()
    {
    }

    public void loadUrl(String url)
    {
        // Stored even when the WebView does not exist yet, so onCreateView loads it later.
        mUrl = url;
        if (mWebView != null)
        {
            mWebView.loadUrl(url);
        }
    }

    public boolean isCanGoBack()
    {
        // Returns false before onCreateView, so a back handler falls through to its default
        // behaviour.
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack()
    {
        if (mWebView != null)
        {
            mWebView.goBack();
        }
    }

    public interface OnWebLoadInteraction
    {
        void onLoadFinish(String title);
    }
}
