package com.mm.android.mobilecommon.entity.message.dbEntity;

import java.io.Serializable;

public class BaseAlarmMessage implements java.io.Serializable {
}
