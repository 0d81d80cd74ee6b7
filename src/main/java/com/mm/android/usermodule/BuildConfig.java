package com.mm.android.usermodule;

public final class BuildConfig {
}
