/*
 * Robolectric tests with native graphics drive the document module through an RtSdk that
 * `events.join` connects to a room. Each test hands `events.as(IDocCallBack.class)` to the SDK
 * before joining. It then acts through `IDocModule`, `IRoutine` or the `AnnoAction` view of the
 * module, and reads the results from the callbacks and task replies that `events` records. Work
 * finishes asynchronously, so every assert comes after `events.await` on a callback or `task:`
 * name, or after `until`, which polls a condition while it drains the main looper. `draw` renders
 * a view over a chosen background for pixel checks, `touch` feeds it single MotionEvents, and each
 * test ends with `events.leave`.
 */
package com.gensee.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.gensee.Events;
import com.gensee.callback.IDocCallBack;
import com.gensee.pdu.AnnoAction;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.routine.IRoutine;
import com.gensee.taskret.AbsTaskRet;
import com.gensee.view.GSDocViewGx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocTest {

    /**
     * Application context shared by every view the tests create.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void openedDocumentsAndPhotosPageSaveRenameCloseAndReopenFromServer() throws Exception {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        // The doc view and callback are set before `join`, so opened documents are shown and
        // reported from the first event on.
        sdk.setDocView(new GSDocView(app, null));
        sdk.setDocCallback(events.as(IDocCallBack.class));
        events.join(sdk, "number=3101&nickname=Dora&uid=5101");
        IDocModule docs = sdk.getDocModule();

        // 30 lines of text lay out on two pages.
        File txt = File.createTempFile("notes", ".txt");
        // Thirty equal lines; the asserts below expect exactly two pages, so `getPageById(3)` is
        // null.
        Files.write(txt.toPath(), Collections.nCopies(30, "a line of notes"));
        // `true` only says the request was accepted; the outcome arrives as `task:open`, and then
        // `onDocOpened` carries the `PduDoc` at arg 0.
        assertTrue(docs.docRemoteOpen(txt.getPath(), "notes.txt", events.task("open")));
        assertEquals(true, events.await("task:open").arg(0));
        PduDoc doc = (PduDoc) events.await("onDocOpened").arg(0);
        final int id = doc.getDocId();
        assertEquals("notes.txt", doc.getDocName());
        // Waiting for page 2 of this document means both pages are laid out before the test
        // navigates.
        events.await("onDocPageReady", c -> c.arg(0).equals(id) && ((PduPage) c.arg(1)).getPageId() == 2);
        // The document opens on page 1, which `getCurPage` confirms below.
        events.await("onDocGotoPage", c -> c.arg(0).equals(id) && c.arg(1).equals(1));
        assertTrue(docs.isCurrentDoc(doc));
        assertNull(doc.getPageById(3));
        assertEquals(1, doc.getCurPage().getPageId());

        PduPage second = doc.getPageById(2);
        // Success shows three ways: the task reports true, `onDocGotoPage` reports page 2, and
        // `getCurPage` returns the same `PduPage` object.
        docs.gotoPage(second, true, events.task("goto"));
        assertEquals(true, events.await("task:goto").arg(0));
        events.await("onDocGotoPage", c -> c.arg(0).equals(id) && c.arg(1).equals(2));
        assertSame(second, doc.getCurPage());
        // The animation step is applied later than the task reply, so `until` polls `getAniStep`
        // until it reaches 3.
        docs.gotoAnimation(second, 3, true, events.task("step"));
        assertEquals(true, events.await("task:step").arg(0));
        until(() -> second.getAniStep() == 3);

        // A photo goes up as a JPEG and comes back as its own image, one page of its size.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // Opaque colour with green 0x66. JPEG is lossy, so the centre pixel (160,120) is checked
        // against 0x66 with a tolerance of 4.
        photo.eraseColor(0xFF3366CC);
        // The name given as `pic` comes back as `pic.jpg`, and the photo count becomes 1.
        docs.openDoc("pic", photo);
        PduDoc pic = (PduDoc) events.await("onDocOpened", c -> ((PduDoc) c.arg(0)).getDocName().equals("pic.jpg")).arg(0);
        assertEquals(1, docs.getPhotoCount());
        // Arg 2 of `onDocPageReady` holds the encoded page bytes, which decode back to the 320x240
        // size that was sent.
        byte[] data = (byte[]) events.await("onDocPageReady", c -> c.arg(0).equals(pic.getDocId())).arg(2);
        Bitmap back = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertEquals(320, back.getWidth());
        assertEquals(240, back.getHeight());
        assertEquals(0x66, Color.green(back.getPixel(160, 120)), 4);

        // The routine takes document ids; here that is the id of the text document.
        IRoutine routine = RTRoom.getIns().getRoutine();
        routine.docRename(id, "plan.txt", events.task("rename"));
        assertEquals(true, events.await("task:rename").arg(0));
        assertEquals("plan.txt", events.await("onDocRename", c -> c.arg(0).equals(id)).arg(1));
        // No task callback is passed, so success is seen only as `onDocSavedOnServer` with true,
        // after which `getSavedOnServer` is 1.
        routine.docSaveToServer(id, null);
        events.await("onDocSavedOnServer", c -> c.arg(0).equals(id) && c.arg(1).equals(true));
        assertEquals(1, doc.getSavedOnServer());
        docs.docClose(id, false, events.task("close"));
        events.await("onDocClosed", c -> c.arg(0).equals(id));
        // Once closed, the `PduDoc` object is no longer in `getDocs`.
        assertFalse(docs.getDocs().contains(doc));

        // `docOpenSvr` replies through an `AbsTaskRet` whose result is the reopened `PduDoc`; the
        // future turns that reply into a blocking get limited to 10 seconds.
        CompletableFuture<Object> reopened = new CompletableFuture<>();
        routine.docOpenSvr("plan.txt", new AbsTaskRet() {
            @Override
            public void onTaskRet(Object result, String desc) {
                reopened.complete(result);
            }
        });
        PduDoc again = (PduDoc) reopened.get(10, TimeUnit.SECONDS);
        assertEquals("plan.txt", again.getDocName());
        // The server copy opens under the new name with both pages.
        events.await("onDocPageReady", c -> c.arg(0).equals(again.getDocId()) && ((PduPage) c.arg(1)).getPageId() == 2);
        events.leave(sdk);
    }

    @Test
    public void strokeDrawnOnTheViewMakesARoundTripAndIsModifiedAndDeleted() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        GSDocView view = new GSDocView(app, null);
        // The view is laid out at 512x384 before use, so touches and `draw` have a size to work
        // with.
        view.layout(0, 0, 512, 384);
        sdk.setDocView(view);
        sdk.setDocCallback(events.as(IDocCallBack.class));
        events.join(sdk, "number=3102&nickname=Anna&uid=5102");
        IDocModule docs = sdk.getDocModule();
        // No task is passed; the test waits for `onDocGotoPage` before it reads the current page.
        docs.docNewWhiteboard("board", false, null);
        events.await("onDocGotoPage");
        PduPage page = docs.getCurrentDoc().getCurPage();
        draw(view, Color.WHITE);

        // The view is half the page's size: touches map back to page coordinates.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_MOVE, 150, 100);
        touch(view, MotionEvent.ACTION_UP, 250, 150);
        // The stroke reaches the page asynchronously after the touch-up.
        until(() -> page.getAnnos().size() == 1);
        AnnoFreepenEx stroke = (AnnoFreepenEx) page.getAnnos().get(0);
        assertArrayEquals(new Point[]{new Point(100, 100), new Point(300, 200), new Point(500, 300)}, stroke.getPoints());
        assertEquals(docs.getCurrentDoc().getDocId(), stroke.getDocId());
        // The owner is the uid 5102 given in the join string.
        assertEquals(5102, stroke.getOwner());
        // View pixel (100,75) maps to page (200,150), which lies on the segment from (100,100) to
        // (300,200). The stroke is drawn there, and the check expects strong red with little
        // green.
        int px = draw(view, Color.WHITE).getPixel(100, 75);
        assertTrue(Integer.toHexString(px), Color.red(px) > 200 && Color.green(px) < 80);

        // The replacement keeps the stroke's id, page id and points and changes only the colour.
        AnnoFreepenEx blue = new AnnoFreepenEx();
        blue.setId(stroke.getId());
        blue.setPageId(page.getPageId());
        blue.setColor(Color.BLUE);
        blue.setPoints(Arrays.asList(stroke.getPoints()));
        AnnoAction action = (AnnoAction) docs;
        assertTrue(action.modifyAnno(blue));
        // The page ends up holding this very object, `blue`, not a copy of it.
        until(() -> page.getAnnos().size() == 1 && page.getAnnos().get(0) == blue);
        assertTrue(action.deleteAnno(blue, false));
        until(() -> page.getAnnos().isEmpty());
        // Once the current document is closed, none is current and annotations have no target.
        int board = docs.getCurrentDoc().getDocId();
        docs.docClose(board, false, null);
        events.await("onDocClosed", c -> c.arg(0).equals(board));
        // Closing the only document leaves none current, so `modifyAnno` returns false.
        assertNull(docs.getCurrentDoc());
        assertFalse(action.modifyAnno(blue));
        events.leave(sdk);
    }

    @Test
    public void boardsAreShownFittedInTheViewAttachedAfterThePageChange() {
        RtSdk sdk = new RtSdk();
        Events events = new Events();
        sdk.setDocCallback(events.as(IDocCallBack.class));
        events.join(sdk, "number=3103&nickname=Wes&uid=5103");
        IDocModule docs = sdk.getDocModule();
        // This time a task is passed, and it reports true before the board is announced.
        docs.docNewWhiteboard("Board", false, events.task("white"));
        assertEquals(true, events.await("task:white").arg(0));
        assertEquals("Board", ((PduDoc) events.await("onDocOpened").arg(0)).getDocName());
        events.await("onDocGotoPage");

        // The 1024x768 page fills 400x300 of a 400x400 view, centred.
        GSDocViewGx view = new GSDocViewGx(app, null);
        view.layout(0, 0, 400, 400);
        // The view is attached after the board is already current and still draws it.
        sdk.setGSDocViewGx(view);
        Bitmap shot = draw(view, Color.GRAY);
        assertEquals(Color.GRAY, shot.getPixel(200, 20));
        assertEquals(Color.WHITE, shot.getPixel(200, 200));

        // The colour is given without alpha; the drawn pixel reads back as opaque 0xFF336699 once
        // the blackboard is shown.
        docs.docNewBlackboard("Dark", 0x336699, null);
        until(() -> draw(view, Color.GRAY).getPixel(200, 200) == 0xFF336699);
        events.leave(sdk);
    }

    /**
     * The view must already be laid out, because `createBitmap` throws on a zero width or height.
     */
    private static Bitmap draw(View view, int background) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(background);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0. The event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Checks the condition first and returns at once if it holds. Otherwise it fails after 10 s,
     * and on each round it idles the main looper and then sleeps 5 ms so other threads can post
     * results.
     */
    private static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
