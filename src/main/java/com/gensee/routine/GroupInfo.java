package com.gensee.routine;

/**
 * A discussion group of the room: its code (the value UserInfo.getGroupId holds) and its name.
 */
public class GroupInfo {
    private String code;
    private String name;

    public GroupInfo() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
