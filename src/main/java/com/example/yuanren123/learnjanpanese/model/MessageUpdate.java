/*
 * Wraps one float that is set at construction and can be changed later through setMessage; it
 * holds no other state.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageUpdate {
    /**
     * A float holds about seven significant digits, so 0.1f is stored as roughly 0.100000001.
     */
    private float message;

    public MessageUpdate(float message) {
        this.message = message;
    }

    public float getMessage() {
        return message;
    }

    public void setMessage(float message) {
        this.message = message;
    }
}
