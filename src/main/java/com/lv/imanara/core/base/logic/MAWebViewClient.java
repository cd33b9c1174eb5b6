package com.lv.imanara.core.base.logic;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lv.imanara.core.base.util.LogUtil;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Routes page navigations to the Dispatcher and watches page starts for the finishAnime request,
 * which is honoured once per client instance.
 */
public class MAWebViewClient extends WebViewClient {

    private MAActivity mMAActivity = null;
	/** initial loading URL */
	private String loadUrl = null;
	/** true when method parameter=finishAnime */
	private boolean animeFinishFlag;

	/**
	 * Constructor.
     *
	 * @param activity activity that receives dispatched URLs
	 */
	public MAWebViewClient(MAActivity activity) {
		super();
		this.mMAActivity = activity;
	}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.d("MAWebViewClient shouldOverrideUrlLoading url: " + url);
        // Returning the dispatcher's result lets it claim the URL; when it returns false the
        // WebView loads the page itself.
        return Dispatcher.dispatch(mMAActivity, url);
    }

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.d("MAWebViewClient onPageStarted url: " + url);
        if (loadUrl == null) loadUrl = url;
        // Checked on page start so loading can be stopped before the finishAnime page renders.
        checkFinishAnimeMethod(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
        LogUtil.d("MAWebViewClient onPageFinished url: " + url);
		super.onPageFinished(view, url);

		if(mMAActivity instanceof MACommonResourceHtmlActivity){
			((MACommonResourceHtmlActivity)mMAActivity).onWebViewLoadFinished(view, url);
		}
	}
    
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        LogUtil.d("MAWebViewClient onReceivedError errorCode: " + error.getErrorCode() + " description: " + error.getDescription().toString() + " failingUrl: " + request.getUrl().toString());

        // Hide the error page of the initial URL by loading a blank page
		if (!request.getUrl().toString().equals(loadUrl)) return;
        view.loadUrl("about:blank");
    }

	/**
     * Dispatches the finishAnime method once when the WebView URL requests it, and stops loading.
     *
	 * @param view Webview
	 * @param url URL
	 */
	private void checkFinishAnimeMethod(WebView view, String url) {
		// Once set, the flag stays true, so later pages with the same query are neither dispatched
		// nor stopped.
		if (animeFinishFlag) return;

		try {
			URI uri = new URI(url);
			String query = uri.getQuery();
			// The whole query must match exactly; extra parameters or a different order do not
			// trigger it.
			if (query != null && query.equals("logic=Logic&method=finishAnime")) {
				animeFinishFlag = true;
				Dispatcher.dispatch(mMAActivity, url);
				view.stopLoading();
			}
		} catch (URISyntaxException e) {
			// A URL that cannot be parsed is only logged and loading goes on.
			LogUtil.d(e.getMessage());
		}
	}
}
