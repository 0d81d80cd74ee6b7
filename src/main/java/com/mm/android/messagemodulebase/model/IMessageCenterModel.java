/*
 * Declares no methods; MessageCenterModel implements it.
 */
package com.mm.android.messagemodulebase.model;

public interface IMessageCenterModel {
}
