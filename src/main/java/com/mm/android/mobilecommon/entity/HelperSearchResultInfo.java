/*
 * One help search hit: the matched text, a count and the help type.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class HelperSearchResultInfo implements Serializable {
    private String helperType;
    private String resultText;
    private int resultCount;

    public String getResultText() {
        return resultText;
    }

    public int getResultCount() {
        return resultCount;
    }

    /** The help document type the result belongs to (sent on as webHelpDocumentType). */
    public String getResultType() {
        return helperType;
    }

    /**
     * The no-argument form leaves the text and type null and the count 0.
     */
    public HelperSearchResultInfo() {
    }

    /**
     * Takes the text first, then the count, then the type; this order differs from the field
     * order.
     */
    public HelperSearchResultInfo(String resultText, int resultCount, String helperType) {
        this.resultText = resultText;
        this.resultCount = resultCount;
        this.helperType = helperType;
    }
}
