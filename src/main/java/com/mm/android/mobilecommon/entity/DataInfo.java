package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class DataInfo implements java.io.Serializable {
}
