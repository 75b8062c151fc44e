// Stand-in for the image picker library (not served): carries the JS callback to the picker.
package com.lzy.imagepicker;

import com.taobao.weex.bridge.JSCallback;

public class CallbackEvent {
    private JSCallback mCallback;

    public void setCallback(JSCallback callback) {
        mCallback = callback;
    }
}
