/*
 * Holds a message and a number, set once by a constructor taking message first.
 */
package com.example.yuanren123.learnjanpanese.model;

public class MessageCloseGameHaveTeamBean {

    private String message;
    private String number;

    public MessageCloseGameHaveTeamBean(String message, String number) {
        this.message = message;
        this.number = number;
    }
}
