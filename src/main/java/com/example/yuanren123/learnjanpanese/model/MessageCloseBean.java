/*
 * Holds a message and a number fixed at construction, with no accessors declared.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageCloseBean {

    private String message;
    private String number;

    public MessageCloseBean(String message, String number) {
        this.message = message;
        this.number = number;
    }
}
