/*
 * Groups a three-value password enum and an empty ScadaFunction interface as nested types for
 * shared use.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

/**
 * @function 帮助类：基础信息得宣言
 */
public class DevManagerConstantHelper {

    public static enum PasswordType{
        SettingPassword,
        ModifyPassword,
        ForgetPassword

    }

    public interface ScadaFunction {
    }

}
