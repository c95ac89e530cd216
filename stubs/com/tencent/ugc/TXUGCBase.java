// Stand-in for Tencent UGC's licence service (not rebuilt): keeps the URL and key it is handed and grants nothing.
package com.tencent.ugc;

import android.content.Context;

public class TXUGCBase {

    private static final TXUGCBase sInstance = new TXUGCBase();
    public String licenceUrl;
    public String licenceKey;

    public static TXUGCBase getInstance() {
        return sInstance;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
