package com.gensee.chatfilter;

/**
 * A word filter for chat text.
 */
public interface IGSTextFilter {
    /**
     * @param text     the text to filter
     * @param listener hears the filtered text
     * @return the filtered text when the filter answers at once, otherwise null
     */
    String textFilter(String text, OnGSTextFilterListener listener);
}
