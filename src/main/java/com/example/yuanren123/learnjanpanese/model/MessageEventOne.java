/*
 * Carries one boolean flag, which reads false until setMessage stores another value.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageEventOne {

    private boolean message;

    public boolean getMessage() {
        return message;
    }

    public void setMessage(boolean message) {
        this.message = message;
    }
}
