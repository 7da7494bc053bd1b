/*
 * Wraps one byte code for a run state; the four shared constants hold codes 0 to 3, the Is checks
 * compare against them, and equals compares by class and code.
 */
package com.gensee.routine;

/**
 * class 状态类
 */
public class State {

    public final static State S_NONE = new State((byte) 0);
    public final static State S_RUNNING = new State((byte) 1);
    public final static State S_STOPPED = new State((byte) 2);
    public final static State S_PAUSED = new State((byte) 3);
    protected byte value;

    /**
     * Leaves value at 0, so the result counts as none under IsNone and equals S_NONE.
     */
    public State() {
    }

    public State(byte v) {
        value = v;
    }

    public byte getValue() {
        return value;
    }

    boolean IsNone() {
        return value == S_NONE.value;
    }

    boolean IsRunning() {
        return value == S_RUNNING.value;
    }

    boolean IsStopped() {
        return value == S_STOPPED.value;
    }

    boolean IsPaused() {
        return value == S_PAUSED.value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass must match, a subclass holding the same byte is not equal.
        if (o == null || getClass() != o.getClass()) return false;

        State state = (State) o;

        if (value != state.value) return false;

        return true;
    }


}
