package com.velvara.logmodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
