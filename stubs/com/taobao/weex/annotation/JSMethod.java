// Stand-in for the uni-app runtime's annotation that exposes a module method to JS.
package com.taobao.weex.annotation;

public @interface JSMethod {
    boolean uiThread() default true;
}
