/*
 * Shows the server's login page in a WebView inside a dialog. JavaScript is turned on and a bridge
 * object is registered under the name "qqlogin" before the page loads, so the page can call it.
 * The bridge is built from the activity, this dialog and the page address.
 */
package com.cs.csgamecenter.widget;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamecenter.LoginActivity;
import com.cs.csgamecenter.R;
import com.cs.csgamecenter.js.QQLoginJSObject;

/**
 * QQ登录：WebView显示服务器的QQ登录页，页面通过"qqlogin"接口回调QQLoginJSObject.qqCallback
 */
public class QQLoginDialog extends Dialog {

	public static final String URL = "http://s.gamecenter.example/users/qq_login.php";

	public QQLoginDialog(LoginActivity loginActivity) {
		super(loginActivity);
		setTitle("QQ登录");
		setContentView(R.layout.dialog_qq_login);
		WebView webView = (WebView) findViewById(R.id.wv_qq_login);
		webView.getSettings().setJavaScriptEnabled(true);
		// A default WebViewClient keeps link navigation inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new QQLoginJSObject(loginActivity, this, URL), "qqlogin");
		webView.loadUrl(URL);
	}
}
