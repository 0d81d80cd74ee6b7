package com.mm.android.eventcollectionmodule;

public final class BuildConfig {
}
