/*
 * Adds no members to IBasePlayModel; it only gives record-info screens their own type.
 */
package com.mm.android.playmodule.mvp.model;

public interface IPlayBackRecordInfoModel extends IBasePlayModel {
}
