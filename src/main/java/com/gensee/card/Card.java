/*
 * A plain holder filled through setters and read back through getters. Its id and text arrays
 * start empty rather than null, so a Card read before they are set still gives zero-length arrays,
 * and toString prints them as [].
 */
package com.gensee.card;

import java.util.Arrays;

/**
 * An answer card as published: its type, the option ids and their texts, and the time allowed in
 * seconds.
 */
public class Card {
    private int type;
    private int[] itemIds = new int[0];
    private String[] itemTexts = new String[0];
    private int timeout;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[] getItemIds() {
        return itemIds;
    }

    /**
     * The caller's array is stored as it is, so later changes to it show through getItemIds; a
     * null passed here replaces the empty default.
     */
    public void setItemIds(int[] itemIds) {
        this.itemIds = itemIds;
    }

    public String[] getItemTexts() {
        return itemTexts;
    }

    public void setItemTexts(String[] itemTexts) {
        this.itemTexts = itemTexts;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public String toString() {
        return "Card [type=" + type + ", itemIds=" + Arrays.toString(itemIds) + ", itemTexts="
                + Arrays.toString(itemTexts) + ", timeout=" + timeout + "]";
    }
}
