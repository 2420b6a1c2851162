// Stand-in for the uni-app runtime's module base class: the host sets the instance the module runs in.
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
