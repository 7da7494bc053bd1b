package com.gensee.routine;

/**
 * A sub class of a main class: its webcast id and its name.
 */
public class SubClassInfo {
    private String id;
    private String name;

    public SubClassInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
