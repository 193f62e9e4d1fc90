/* Stand-in for the Tencent X5 (TBS) engine's ValueCallback: the answer of an engine call. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
