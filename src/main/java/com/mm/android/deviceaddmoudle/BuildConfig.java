package com.mm.android.deviceaddmoudle;

public final class BuildConfig {
}
