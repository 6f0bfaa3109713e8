/*
 * Static entry points: init passes the application context to UnzipAssets.init, and
 * setWebAppConfig forwards to the AppGlobal singleton to update or register one web app.
 */
package com.pingan.core.manifest;

import android.content.Context;

public class ManifestConfig {

    public static void init(Context applicationContext){
        UnzipAssets.init(applicationContext);
    }

    public static void setWebAppConfig(String appid, boolean isOpenManifestCache, String host_url) {
        AppGlobal.getInstance().setWebAppConfig(appid,isOpenManifestCache,host_url);
    }

}
