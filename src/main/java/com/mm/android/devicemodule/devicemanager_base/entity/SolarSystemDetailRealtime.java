/*
 * Holds one device's realtime solar readings, one field per numeric code, accessed through
 * string-keyed switches. Int fields are written by setIntValue and float fields by setFloatValue.
 * A code that a setter does not list is ignored, and a getter returns 0 for a code it does not
 * list. getFloatValue also reads four of the int fields, widened to float.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

public class SolarSystemDetailRealtime {

    /**
     * Has a setter but no getter in this class.
     */
    private String deviceId;
    private float value20107001;
    private float value20105001;
    private float value20106001;
    private int value20137001;
    private float value20136001;
    private float value20135001;
    private float value20134001;
    private int value20133001;
    private int value20132001;
    private int value20131001;
    private float value20129001;
    private float value20128001;
    private float value20130001;
    private float value20125001;
    private float value20123001;
    private float value20122001;
    private float value20121001;
    private int value20140001;
    private float value20141001;
    private int value20124001;

    private String name;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Covers the six int codes; for example, setIntValue("20133001", 5) stores 5. A float code
     * such as "20107001" matches no case and changes nothing. The code must be non-null, because a
     * switch on a null String throws NullPointerException.
     */
    public void setIntValue(String code, int value) {
        switch (code) {
            case "20131001":
                value20131001 = value;
                break;
            case "20132001":
                value20132001 = value;
                break;
            case "20124001":
                value20124001 = value;
                break;
            case "20133001":
                value20133001 = value;
                break;
            case "20137001":
                value20137001 = value;
                break;
            case "20140001":
                value20140001 = value;
                break;
        }
    }

    /**
     * Returns 0 for any code outside the six int cases, including every float code.
     */
    public int getIntValue(String code) {
        int result = 0;
        switch (code) {
            case "20131001":
                result = value20131001;
                break;
            case "20132001":
                result = value20132001;
                break;
            case "20124001":
                result = value20124001;
                break;
            case "20133001":
                result = value20133001;
                break;
            case "20137001":
                result = value20137001;
                break;
            case "20140001":
                result = value20140001;
                break;
        }
        return result;
    }

    /**
     * Covers all fourteen float fields plus the int codes 20124001, 20133001, 20137001 and
     * 20140001. For example, after setIntValue("20133001", 5) it returns 5.0. The int codes
     * 20131001 and 20132001 are not listed and give 0.
     */
    public float getFloatValue(String code) {
        float result = 0;
        switch (code) {
            case "20123001":
                result = value20123001;
                break;
            case "20125001":
                result = value20125001;
                break;
            case "20128001":
                result = value20128001;
                break;
            case "20122001":
                result = value20122001;
                break;
            case "20121001":
                result = value20121001;
                break;
            // An int field, widened to float when assigned.
            case "20124001":
                result = value20124001;
                break;
            case "20107001":
                result = value20107001;
                break;
            case "20106001":
                result = value20106001;
                break;
            case "20141001":
                result = value20141001;
                break;
            case "20133001":
                result = value20133001;
                break;
            case "20129001":
                result = value20129001;
                break;
            case "20130001":
                result = value20130001;
                break;
            case "20134001":
                result = value20134001;
                break;
            case "20135001":
                result = value20135001;
                break;
            case "20136001":
                result = value20136001;
                break;
            case "20137001":
                result = value20137001;
                break;
            case "20105001":
                result = value20105001;
                break;
            case "20140001":
                result = value20140001;
                break;
        }
        return result;
    }


    /**
     * Writes only the fourteen float fields. Passing an int code such as "20124001" leaves that
     * field unchanged.
     */
    public void setFloatValue(String code, float value) {
        switch (code) {
            case "20123001":
                value20123001 = value;
                break;
            case "20125001":
                value20125001 = value;
                break;
            case "20128001":
                value20128001 = value;
                break;
            case "20122001":
                value20122001 = value;
                break;
            case "20121001":
                value20121001 = value;
                break;
            case "20107001":
                value20107001 = value;
                break;
            case "20106001":
                value20106001 = value;
                break;
            case "20141001":
                value20141001 = value;
                break;
            case "20129001":
                value20129001 = value;
                break;
            case "20130001":
                value20130001 = value;
                break;
            case "20134001":
                value20134001 = value;
                break;
            case "20135001":
                value20135001 = value;
                break;
            case "20136001":
                value20136001 = value;
                break;
            case "20105001":
                value20105001 = value;
                break;
        }
    }

}
