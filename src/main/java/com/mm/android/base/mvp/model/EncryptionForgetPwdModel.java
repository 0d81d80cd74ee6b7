package com.mm.android.base.mvp.model;

/**
 * Declares no members; the request logic is in EmailCheckOnSubscribe and
 * EmailCodeCheckOnSubscribe.
 */
public class EncryptionForgetPwdModel {
}
