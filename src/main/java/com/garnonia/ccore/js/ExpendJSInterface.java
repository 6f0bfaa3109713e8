package com.garnonia.ccore.js;

/**
 * Methods here are called from page script and answer through a named JavaScript callback.
 */
public interface ExpendJSInterface {

    /**
     * 提供assets中的cordova.js的base64的内容
     * @param callback  返回base64的 callback的function名
     */
    public void getPhoneGapCode(String callback);

}
