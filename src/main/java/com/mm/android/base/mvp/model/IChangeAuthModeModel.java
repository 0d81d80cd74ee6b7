/*
 * Changes the authentication mode to the given int value.
 */
package com.mm.android.base.mvp.model;

public interface IChangeAuthModeModel {
    void setAuthMode(int mode);
}
