package com.velvara.mobile.utility;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
