/*
 * Wraps a single message string set once by its constructor.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageSubmitTestEvent {

    private String message;

    public MessageSubmitTestEvent(String message) {
        this.message = message;
    }
}
