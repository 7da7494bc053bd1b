package com.gensee.routine;

/**
 * A discussion group of the room: its code (the value UserInfo.getGroupId holds) and its name.
 */
public class GroupInfo {
    private String code;
    private String name;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
