/*
 * Carries three Strings, orderId, merchant and signData, with plain getters and setters. Nothing
 * here builds, checks or links them, so signData is stored exactly as given.
 */
package com.example.yuanren123.learnjanpanese.model;

public class JdBean {

    private String orderId;
    private String merchant;
    private String signData;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
