package com.mm.android.base.mvp.model;

/**
 * Declares no methods; implementations owe nothing through this type.
 */
public interface ICloudStorageModel {
}
