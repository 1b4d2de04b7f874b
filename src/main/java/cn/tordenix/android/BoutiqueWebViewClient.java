/*
 * Keeps link navigation inside the layout's own WebView and drives its loading indicators, hiding
 * the initial loading view when a page finishes or fails and showing the progress view for each
 * followed link.
 */
package cn.tordenix.android;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BoutiqueWebViewClient extends WebViewClient {
	final BoutiqueLayout layout;

	BoutiqueWebViewClient(BoutiqueLayout layout) {
		this.layout = layout;
	}

	// 页面加载完成结束
	public void onPageFinished(WebView view, String url) {
		BoutiqueLayout.logger.debug("***WebView ok:" + url);
		layout.initialLoadingView.setVisibility(View.GONE);
	}

	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		layout.progressView.setVisibility(View.GONE);// 隐藏掉
		new AlertDialog.Builder(layout.context)
				.setTitle("提示").setMessage("打开页面失败！请检查网络是否连接！")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton("确认", new ErrorDialogListener(this)).show();
		layout.initialLoadingView.setVisibility(View.GONE);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			layout.progressView.setVisibility(View.VISIBLE);// 显示掉
			// Returning true marks the load as handled, since loadUrl has already been called on
			// the same view.
			return true;
	}

}
