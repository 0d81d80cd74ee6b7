/*
 * Implements IMoreModel, which declares no methods, so it has no members.
 */
package com.mm.android.base.mvp.model;

public class MoreModel implements IMoreModel {
}
