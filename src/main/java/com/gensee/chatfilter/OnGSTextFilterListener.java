package com.gensee.chatfilter;

/**
 * Hears the answer of an {@link IGSTextFilter}.
 */
public interface OnGSTextFilterListener {
    /**
     * @param text the filtered text, or null when the filter could not be asked
     */
    void onTextFilter(String text);
}
