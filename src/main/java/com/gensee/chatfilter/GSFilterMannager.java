package com.gensee.chatfilter;

/**
 * Holds the word filter the room registers once it has joined.
 */
public class GSFilterMannager {
    private static GSFilterMannager ins;
    private IGSTextFilter wordFilter;

    public static synchronized GSFilterMannager getIns() {
        if (ins == null) {
            ins = new GSFilterMannager();
        }
        return ins;
    }

    public void setOnWordFilter(IGSTextFilter wordFilter) {
        this.wordFilter = wordFilter;
    }
}
