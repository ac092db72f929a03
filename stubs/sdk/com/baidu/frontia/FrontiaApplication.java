/*
 * Stand-in for the Baidu Frontia SDK's FrontiaApplication (the real SDK is not served by any registry):
 * a plain Application, since the app only uses Application members through it.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
