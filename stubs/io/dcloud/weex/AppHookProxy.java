// Stand-in for the uni-app host's start hook (the host program; not rebuilt).
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
