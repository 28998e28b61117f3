package de.drarito.quizduellimersten.stubs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Part of the host (see Host), standing in for the web renderer: Robolectric's WebView only records
 * the URL it is asked to load. This shadow (registered in robolectric.properties) also tells the
 * page's client that the page started and finished, as a device does once it has rendered it.
 */
@Implements(WebView.class)
public class RenderingShadowWebView extends ShadowWebView {

	@RealObject
	private WebView mWebView;

	@Implementation
	@Override
	protected void loadUrl(final String url) {
		super.loadUrl(url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				WebViewClient client = getWebViewClient();
				if (client != null) {
					client.onPageStarted(mWebView, url, null);
					client.onPageFinished(mWebView, url);
				}
			}
		});
	}
}
