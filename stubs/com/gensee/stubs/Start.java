/*
 * Drives the app under Robolectric from standard input. main runs the nested Host test through
 * JUnit and exits with 0 or 1 by its result. Host starts the local web server, launches the
 * package's launcher activity, then applies each input line as a command on the topmost activity.
 * Host keeps its own stack of activity controllers, and startActivity pauses the old top before
 * pushing a new one. settle, called after every command, idles the main looper, pushes any
 * activity the app started, pops finishing ones while resuming the one beneath, and prints the
 * latest toast when the toast count has grown. A failing command prints its exception and the loop
 * goes on; at end of input each remaining activity is torn down and the server stopped.
 */
package com.gensee.stubs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: stands in for an Android device. Robolectric is the host: it creates the Application
 * from the manifest, this class launches the launcher activity, then reads one command a line on
 * standard input in place of a person's touch and sight:
 * {@code type ID TEXT}, {@code pick ID POSITION}, {@code tap ID}, {@code back}, {@code show},
 * {@code screen FILE.png}, {@code wait MS}. It prints every toast and each activity start, and lets
 * the main looper and the routine's thread run between commands. The core and web stand-ins are the
 * same as the tests use.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Host.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h860dp")
    public static class Host {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private int toastsSeen;
        private PrintStream out;

        @Test
        public void run() throws Exception {
            out = new PrintStream(new FileOutputStream(java.io.FileDescriptor.out), true, "UTF-8");
            WebServices.start();
            CoreServer.setWebBaseUrl(WebServices.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            startActivity(launch);
            settle();
            out.println("ready");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                try {
                    command(line);
                } catch (Exception e) {
                    out.println("error: " + e);
                }
                settle();
            }
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            }
            WebServices.stop();
        }

        private void command(String line) throws Exception {
            String[] p = line.split(" ", 3);
            switch (p[0]) {
                case "type":
                    ((EditText) view(p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "pick":
                    ((Spinner) view(p[1])).setSelection(Integer.parseInt(p[2]));
                    break;
                case "tap":
                    view(p[1]).performClick();
                    break;
                case "back":
                    top().onBackPressed();
                    break;
                case "show":
                    out.println("activity: " + top().getClass().getName());
                    printTexts(top().getWindow().getDecorView());
                    break;
                case "screen":
                    screen(p[1]);
                    break;
                case "wait":
                    long end = System.currentTimeMillis() + Long.parseLong(p[1]);
                    while (System.currentTimeMillis() < end) {
                        settle();
                    }
                    break;
                default:
                    out.println("unknown command: " + p[0]);
            }
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        private View view(String idName) {
            Activity a = top();
            int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
            View v = id == 0 ? null : a.findViewById(id);
            if (v == null) {
                throw new IllegalArgumentException("no view " + idName);
            }
            return v;
        }

        private void startActivity(Intent intent) throws ClassNotFoundException {
            out.println("activity started: " + intent.getComponent().getClassName());
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        }

        /** Runs the main looper and gives the routine's thread time, then follows starts, finishes and toasts. */
        private void settle() throws Exception {
            for (int i = 0; i < 5; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                startActivity(next);
                shadowOf(Looper.getMainLooper()).idle();
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                out.println("activity finished");
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).resume();
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (ShadowToast.shownToastCount() > toastsSeen) {
                toastsSeen = ShadowToast.shownToastCount();
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private void printTexts(View v) {
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = t.getText().length() > 0 ? t.getText().toString()
                        : t.getHint() != null ? "(" + t.getHint() + ")" : "";
                out.println("  " + name + ": " + text);
            } else if (v instanceof Spinner) {
                out.println("  " + name + ": " + ((Spinner) v).getSelectedItem());
            } else if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    printTexts(g.getChildAt(i));
                }
            }
        }

        private void screen(String file) throws Exception {
            View root = top().getWindow().getDecorView();
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            root.draw(canvas);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            out.println("screen saved: " + file);
        }
    }
}
