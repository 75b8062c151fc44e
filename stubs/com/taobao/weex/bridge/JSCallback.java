// Stand-in for the Weex host runtime (not served): a JS function handed to a module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    /** Answers JS once; the callback is gone afterwards. */
    void invoke(Object data);

    /** Answers JS and keeps the callback for later answers. */
    void invokeAndKeepAlive(Object data);
}
