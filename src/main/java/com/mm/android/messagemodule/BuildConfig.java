package com.mm.android.messagemodule;

public final class BuildConfig {
}
