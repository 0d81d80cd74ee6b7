/*
 * Declares no fields or methods, so it carries no data.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

public class HomeSearchChannleBean {


}
