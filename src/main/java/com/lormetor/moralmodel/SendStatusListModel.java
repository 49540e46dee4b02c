/*
 * Serializable pair of a name string and an integer value, read and written through plain getters
 * and setters with no checks.
 */
package com.lormetor.moralmodel;

import java.io.Serializable;

public class SendStatusListModel implements Serializable {
    private String name;
    private int value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }
}
