/*
 * Declares a way to open a detail screen for an item id.
 */
package com.minevex.touba.ui.base.interf;

import android.content.Context;

public interface CommonFunctionInterface {
    public void startDetailActivity(Context context, Class<?> cls, String id);
}
