/*
 * Stores one local test record through LitePal. Every field is a String, including testNumber,
 * isRight and both completion flags, and LitePalSupport supplies save and query. isHearingComplete
 * and isComplete are set independently, so each must be updated on its own.
 */
package com.example.yuanren123.learnjanpanese.model;

import org.litepal.crud.LitePalSupport;

/**
 * Description：本地保存的闯关测试数据
 */
public class GkTestBean extends LitePalSupport {
    /**
     * testNumber is text, so ordering rows numerically needs parsing; as strings, "10" sorts
     * before "9".
     */
    private String testNumber; //用户的测试数
    private String uid; //用户id
    private String Tid;
    private String select;
    /**
     * isRight is a String rather than a boolean, so compare it with equals against the exact text
     * the writer stored.
     */
    private String isRight;
    private String type;
    //该组试题中第二部分听力测试是否完成的标识
    private String isHearingComplete;
    //该组试题是否完成的标识
    private String isComplete;

    public String getTestNumber() {
        return testNumber;
    }

    public void setTestNumber(String testNumber) {
        this.testNumber = testNumber;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsHearingComplete() {
        return isHearingComplete;
    }

    public void setIsHearingComplete(String isHearingComplete) {
        this.isHearingComplete = isHearingComplete;
    }

    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public String getTid() {
        return Tid;
    }

    public void setTid(String tid) {
        Tid = tid;
    }

    public String getSelect() {
        return select;
    }

    public void setSelect(String select) {
        this.select = select;
    }

    public String getIsRight() {
        return isRight;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
