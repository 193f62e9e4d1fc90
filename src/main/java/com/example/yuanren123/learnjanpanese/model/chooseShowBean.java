/*
 * Pairs a name string with an int type; type defaults to 0 and name to null until set.
 */
package com.example.yuanren123.learnjanpanese.model;

public class chooseShowBean {

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
