package com.mm.android.devicemodule;

public final class BuildConfig {
}
