/*
 * Implements the empty IMessageCenterModel and adds no state or behaviour.
 */
package com.mm.android.messagemodulebase.model;

public class MessageCenterModel implements IMessageCenterModel {
}
