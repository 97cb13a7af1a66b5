/*
 * Looks up a localized string resource through the given Context.
 */
package com.pridalor.nm.util;

import android.content.Context;

public class LocStringUtil {

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
