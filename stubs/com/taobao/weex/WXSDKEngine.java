// Stand-in for the Weex host runtime (not served): only the module base class this plug-in extends.
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    /** A module that the host tells to free its resources when its page goes away. */
    public static abstract class DestroyableModule extends WXModule {
        public abstract void destroy();
    }
}
