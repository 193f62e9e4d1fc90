package com.example.yuanren123.learnjanpanese.model;

import java.util.List;

public class NewCommentBean {

    private List<RvBean> rv;

    public List<RvBean> getRv() {
        return rv;
    }

    public void setRv(List<RvBean> rv) {
        this.rv = rv;
    }

    public static class RvBean {
    }
}
