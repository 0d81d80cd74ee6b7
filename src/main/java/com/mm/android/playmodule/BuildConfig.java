package com.mm.android.playmodule;

public final class BuildConfig {
}
