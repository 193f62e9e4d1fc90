/*
 * Holds a single payStatus String, null until set and stored without checks.
 */
package com.example.yuanren123.learnjanpanese.model;

public class JDResultBean {

    private String payStatus;

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }
}
