package com.mm.android.base.mvp.entity;

/**
 * One help topic read from the help list XML: its id, the string resource of its title and the
 * local HTML page that holds it. The parser fills one item and stores copies of it.
 */
public class HelpListItem {

    private String id;
    private int titleID;
    private String helpFileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTitleID() {
        return titleID;
    }

    public void setTitleID(int titleID) {
        this.titleID = titleID;
    }

    public String getHelpFileName() {
        return helpFileName;
    }

    public void setHelpFileName(String helpFileName) {
        this.helpFileName = helpFileName;
    }

    public HelpListItem copyObj() {
        HelpListItem copy = new HelpListItem();
        copy.id = id;
        copy.titleID = titleID;
        copy.helpFileName = helpFileName;
        return copy;
    }
}
