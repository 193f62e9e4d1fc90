/*
 * Another copy of that shape: one refreshPlan String passed to the only constructor and changeable
 * later via setRefreshPlan.
 */
package com.example.yuanren123.learnjanpanese.model;

public class RefreshWordBean {
    public RefreshWordBean(String refreshPlan){
        this.refreshPlan = refreshPlan;
    }
    private String refreshPlan;
    public String getRefreshPlan() {
        return refreshPlan;
    }

    public void setRefreshPlan(String refreshPlan) {
        this.refreshPlan = refreshPlan;
    }
}
