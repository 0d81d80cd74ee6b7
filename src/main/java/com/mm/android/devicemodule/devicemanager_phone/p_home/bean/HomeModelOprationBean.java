/*
 * Read-only pair of an operation name and an integer type; nothing in the class assigns either.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.bean;

public class HomeModelOprationBean {

    public String getOperationName() {
        return operationName;
    }

    public int getOperationType() {
        return operationType;
    }

    private String operationName;
    private int operationType;
}
