/*
 * Object exposed to a WebView's JavaScript. When the page calls qqCallback with a JSON login
 * result whose status is "0", it saves the account to the database and stores the WebView's
 * cookies for the login URL in preferences. It then asks LoginActivity to check the session and
 * closes the dialog whether the check succeeds or fails.
 */
package com.cs.csgamecenter.js;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.cs.csgamecenter.LoginActivity;
import com.cs.csgamecenter.dao.CSDBManager;
import com.cs.csgamecenter.dao.entity.Account;
import com.cs.csgamecenter.entity.LoginResponse;
import com.cs.csgamecenter.util.SharedPreferenceUtil;
import com.cs.csgamecenter.widget.QQLoginDialog;

public class QQLoginJSObject
{
    private QQLoginDialog mQqLoginDialog;
    private String mUrl;
    private LoginActivity mLoginActivity;

    public QQLoginJSObject(LoginActivity loginActivity, QQLoginDialog qQDialog, String url)
    {
        super();
        mQqLoginDialog = qQDialog;
        mUrl = url;
        mLoginActivity = loginActivity;
    }

    @JavascriptInterface
    public void qqCallback(String js)
    {
        // All steps share one try whose catch discards exceptions, so a malformed payload or a
        // storage error leaves the dialog open and the page gets no reply.
        try
        {
            LoginResponse loginResponse = JSON.parseObject(js, LoginResponse.class);
            // Any status other than "0" does nothing. A missing status makes equals throw, which
            // the catch below absorbs.
            if (loginResponse != null && loginResponse.getStatus().equals("0"))
            {
                // The password slot is stored as an empty string; the session id and the current
                // time in milliseconds are kept with the username.
                Account account = new Account(loginResponse.getUsername(), "", loginResponse.getSession_id(), System.currentTimeMillis());
                CSDBManager.getInstance(mQqLoginDialog.getContext()).insertOrUpdateAccount(account);

                CookieManager cookieManager = CookieManager.getInstance();
                // CookieManager returns the cookie header string for this URL, or null when the
                // WebView holds none; that value is saved as is under "loginCookie".
                String cookieString = cookieManager.getCookie(mUrl);
                SharedPreferenceUtil.savePreference(mQqLoginDialog.getContext(), "loginCookie", cookieString);
                mLoginActivity.checkLogin(loginResponse.getSession_id(), loginResponse.getUsername(), new LoginActivity.CheckLoginCallback()
                {
                    @Override
                    public void success()
                    {
                        mQqLoginDialog.dismiss();
                    }

                    @Override
                    public void failed()
                    {
                        mQqLoginDialog.dismiss();
                    }
                });
            }
        }
        catch (Exception e)
        {
        }
    }
}
