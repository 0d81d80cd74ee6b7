/*
 * Declares a generic interface with type parameter T and no members.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

public interface ISharedAccountModal<T> {
}
