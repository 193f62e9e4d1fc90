/*
 * Holds one list of strings, rv, with a getter and setter; rv stays null until setRv is called.
 */
package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class WordBookNewBean {

    private List<String> rv;

    public List<String> getRv() {
        return rv;
    }

    public void setRv(List<String> rv) {
        this.rv = rv;
    }
}
