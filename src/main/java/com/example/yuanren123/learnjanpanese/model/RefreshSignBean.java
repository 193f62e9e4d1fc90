/*
 * Same single-String shape as RefreshPlanBean, even keeping the field name refreshPlan; only the
 * class type tells instances apart.
 */
package com.example.yuanren123.learnjanpanese.model;

public class RefreshSignBean {
    public RefreshSignBean(String refreshPlan) {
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
