/*
 * Holds the app's custom permission name as a constant string.
 */
package com.raltalix.zhixingbus;

public final class Manifest {

    public static final class permission {
        public static final String zhixingbus = "getui.permission.GetuiService.com.raltalix.zhixingbus";
    }
}
