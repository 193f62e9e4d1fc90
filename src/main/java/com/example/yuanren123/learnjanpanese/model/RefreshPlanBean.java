/*
 * Carries one String set at construction; with no no-arg constructor, callers must always pass a
 * value, which may be null.
 */
package com.example.yuanren123.learnjanpanese.model;

public class RefreshPlanBean {
    public RefreshPlanBean(String refreshPlan){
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
