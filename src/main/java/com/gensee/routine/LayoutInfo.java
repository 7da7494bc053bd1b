package com.gensee.routine;

/**
 * A layout of the room's screen that the core syncs to everyone; it is only passed through to the
 * app.
 */
public class LayoutInfo {
}
