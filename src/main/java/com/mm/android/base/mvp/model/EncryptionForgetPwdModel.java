package com.mm.android.base.mvp.model;

/**
 * Declares no members; the request logic is in EncryptionForgetPwdModel$1 and
 * EncryptionForgetPwdModel$2.
 */
public class EncryptionForgetPwdModel {
}
