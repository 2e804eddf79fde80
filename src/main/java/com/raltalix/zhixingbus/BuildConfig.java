package com.raltalix.zhixingbus;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
