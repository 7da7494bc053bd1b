package com.gensee.routine;

/**
 * A sub class of a main class: its webcast id and its name.
 */
public class SubClassInfo {
    private String id;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
