// Stand-in for the Weex host runtime (not served): the base of a JS-callable module and the
// Activity hooks that the host forwards to it.
package com.taobao.weex.common;

import android.content.Intent;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    /** Set by the host before any JS call reaches the module. */
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public boolean onActivityBack() {
        return false;
    }
}
