package com.gensee;

import android.content.Context;
import android.os.Looper;

import com.gensee.as.OnAsServiceListener;
import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.IFtCallBack;
import com.gensee.callback.IHongbaoCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IMedalPraiseCallback;
import com.gensee.callback.IQACallback;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.ITipInfoCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.callback.IVoteCallBack;
import com.gensee.room.RtSdk;
import com.gensee.stubs.CoreServer;
import com.gensee.taskret.OnTaskRet;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: one recorder that stands for an app's callbacks (every callback interface of the
 * SDK) and for task callbacks, keeping each call with its arguments, and the join and leave every
 * room test starts and ends with.
 */
public class Events {

    /** One recorded call. */
    public static class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args == null ? new Object[0] : args;
        }

        public Object arg(int i) {
            return args[i];
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args);
        }
    }

    private final List<Call> calls = new ArrayList<>();
    private int taskCount;
    public final Object callback;

    public Events() {
        callback = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IRoomCallBack.class,
                IVideoCallBack.class, IAudioCallBack.class, IAsCallBack.class, ILodCallBack.class, IChatCallBack.class,
                IDocCallBack.class, IVoteCallBack.class, IMedalPraiseCallback.class, IQACallback.class,
                IHongbaoCallBack.class, ITipInfoCallBack.class, IFtCallBack.class, OnAsServiceListener.class}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : "Events";
            }
            synchronized (calls) {
                calls.add(new Call(method.getName(), args));
            }
            if (method.getName().equals("onGetContext")) {
                return RuntimeEnvironment.getApplication();
            }
            Class<?> r = method.getReturnType();
            return r == int.class ? 0 : r == boolean.class ? false : null;
        });
    }

    @SuppressWarnings("unchecked")
    public <T> T as(Class<T> type) {
        return (T) callback;
    }

    public IRoomCallBack room() {
        return as(IRoomCallBack.class);
    }

    /** A task callback whose results are recorded as calls named {@code task:NAME}. */
    public OnTaskRet task(String name) {
        return (ret, id, desc) -> {
            synchronized (calls) {
                calls.add(new Call("task:" + name, new Object[]{ret, id, desc}));
            }
        };
    }

    /** Waits, running the main looper, for the next call of that name that matches, and consumes it. */
    public Call await(String name, Predicate<Call> match) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (calls) {
                for (int i = 0; i < calls.size(); i++) {
                    Call c = calls.get(i);
                    if (c.name.equals(name) && match.test(c)) {
                        calls.remove(i);
                        return c;
                    }
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        synchronized (calls) {
            fail("no " + name + " among " + calls);
        }
        return null;
    }

    public Call await(String name) {
        return await(name, c -> true);
    }

    /** Lets the routine's thread and the main looper run for a while, then tells whether a call of that name came. */
    public boolean saw(String name) {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        synchronized (calls) {
            return calls.stream().anyMatch(c -> c.name.equals(name));
        }
    }

    /** Inits through the launch code path with that launch data, then joins; returns the join event. */
    public Call join(RtSdk sdk, String launchData) {
        assertTrue(sdk.initWithLaunchCode("", launchData, room()));
        assertEquals(true, await("onInit").arg(0));
        sdk.join(task("join"));
        Call joined = await("onRoomJoin");
        assertEquals(0, joined.arg(0));
        return joined;
    }

    /** Leaves and releases the room, so the next test starts from a fresh core. */
    public void leave(RtSdk sdk) {
        sdk.leave(false, task("leave"));
        await("onRoomLeave");
        sdk.release(task("release" + (++taskCount)));
        await("task:release" + taskCount);
        CoreServer.reset();
    }
}
