package com.mm.android.dhqrscanner;

public final class BuildConfig {
}
