/*
 * Pairs a number and a message, both strings set at construction and replaceable later through the
 * setters; the constructor takes number first, then message.
 */
package com.example.yuanren123.learnjanpanese.model;

public class Message1Bean {

    private String number;
    private String message;

    public Message1Bean(String number, String message) {
        this.number = number;
        this.message = message;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
