/*
 * Application subclass that adds nothing to the platform default.
 */
package com.meldelia.wuhujiang.youai;

import android.app.Application;

public class MainApplication extends Application {

}
