/*
 * Stores one answer record through LitePal. Each instance carries Qid, Gid, two int counters and a
 * String completion flag, and it inherits save, query and delete from LitePalSupport, which maps
 * its fields to table columns.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

/**
* description：保存用户的试题答案
*/

public class BankAnswerBean extends LitePalSupport {
    private String Qid;
    /**
     * These int counters default to 0, so an unset value cannot be told apart from a real 0 by its
     * value alone.
     */
    private int AnswerNumber;
    private int RightNumber;
    private String Gid;

    /**
     * isComplete is declared below its accessors. Java allows this, and it is still a stored field
     * like the others.
     */
    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    //该组试题是否做完的标识
    private String isComplete;

    public int getRightNumber() {
        return RightNumber;
    }

    public void setRightNumber(int rightNumber) {
        RightNumber = rightNumber;
    }

    public String getGid() {
        return Gid;
    }

    public void setGid(String gid) {
        Gid = gid;
    }

    public int getAnswerNumber() {
        return AnswerNumber;
    }

    public void setAnswerNumber(int answerNumber) {
        AnswerNumber = answerNumber;
    }

    public String getQid() {
        return Qid;
    }

    public void setQid(String qid) {
        Qid = qid;
    }
}
