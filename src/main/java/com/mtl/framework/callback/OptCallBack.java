package com.mtl.framework.callback;

/**
 * The callback of an asynchronous plug-in call.
 */
public interface OptCallBack {
    void onComplete(Object result, Object... params);

    void onError(Throwable ex);
}
