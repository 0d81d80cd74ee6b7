package com.mm.android.direct.gdmssphone;

public final class BuildConfig {
}
