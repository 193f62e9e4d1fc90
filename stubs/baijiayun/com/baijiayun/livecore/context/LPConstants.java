/*
 * Stand-in for the Baijiayun live SDK (not served by the registry): the user type of a join.
 */
package com.baijiayun.livecore.context;

public class LPConstants {
    public enum LPUserType {
        Student
    }
}
