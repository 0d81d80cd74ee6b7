/*
 * Lists each alarm message kind as an enum constant, covering upgrade results, light and siren
 * switches, detections, door events, environment and power alarms. Constant names are
 * case-sensitive, so turning a string into a constant with valueOf needs the exact spelling;
 * otherwise it throws IllegalArgumentException.
 */
package com.mm.android.mobilecommon.entity.message;

public enum UniAlarmMessageType {
    upgradeSuccess, upgradeFail, accessUpgradeSuccess, accessUpgradeFail, whiteLightOn, whiteLightOff, sirenOn, sirenOff, searchLightOn, searchLightOff, vocAbnormal, alkElec, litElec, electricity, videoMotion, mobileDetect, human, callBellEvent, callEvent, callNoAnswered, magnetomerAlarm, videoBlind, alarmPIR, beOpenedDoor, engineOpenedDoor, highTemAbnormal, lowTemAbnormal, highHumAbnormal, lowHumAbnormal, faultAlarm, batteryAbnormal, electricAbnormal, pm25Abnormal, lowPower, wireLessDevLowPower, moveAlarm, noMoveAlarm, noZigbeeAir, objectMoved, sensorAbnormal, openDoorAbnormal, pressTheDoor, urgencyAlarm, waterAlarm, checkAlarm, smokeAlarm, cloudStorageStrategyExpire, deviceShare, notOpenedDoor, hoveringAlarm, hijackAlarm, wirelessSignal, fireAlarm
}
