// Stand-in for the host app (not served): the hook it calls at app start for each plug-in that
// declares one.
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
