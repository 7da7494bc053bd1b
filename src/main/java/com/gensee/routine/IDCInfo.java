package com.gensee.routine;

/**
 * A data centre the room can run through: the id that roomIDCSetCurrent takes, and its name.
 */
public class IDCInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
