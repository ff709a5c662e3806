/*
 * Plain holder for an entry's title, opcode, name and value, all strings. The title can be set but
 * has no getter here, so only the other three can be read back.
 */
package com.mobile.androidapprecharge;

public class GridItem {
    private String title;
    private String opcode;
    private String name;
    private String value;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOpcode() {
        return opcode;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
