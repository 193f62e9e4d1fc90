/*
 * Wraps one message string fixed at construction, with no accessor.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
