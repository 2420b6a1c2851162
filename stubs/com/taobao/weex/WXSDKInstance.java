// Stand-in for the uni-app runtime's page instance: it only hands on the host's Context.
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;
    public WXSDKInstance(Context context) { this.context = context; }

    public Context getContext() { return context; }
}
