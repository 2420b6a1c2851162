// Stand-in for the uni-app runtime's JS callback; the host hands in its implementation.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
