package com.gensee.routine;

/**
 * A recorded resource played into the live (live on demand): its id, name and url, the play
 * position, the repeat flag of lodStart and its play state.
 */
public class LiveodItem {
    private String id;
    private String name;
    private String url;
    private int position;
    private int repeat;
    private int state;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "LiveodItem{id=" + id + ", name=" + name + ", url=" + url + ", position=" + position
                + ", repeat=" + repeat + ", state=" + state + "}";
    }
}
