/*
 * Holds a name and an int icon id, both set once in the constructor; with no setters, neither
 * changes afterwards.
 */
package com.lanrator.dogtranslator;

//One row of the list: its name and its icon
public class ListObjects {

    private String name;
    private int iconID;

    public ListObjects(String name, int iconID) {
        this.name = name;
        this.iconID = iconID;
    }

    public String getName() {
        return name;
    }

    public int getIconID() {
        return iconID;
    }
}
