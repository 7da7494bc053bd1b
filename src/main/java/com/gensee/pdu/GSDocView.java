/*
 * Shows one document page and turns finger strokes on it into annotations. showDocPage stores the
 * page and asks for a redraw. onDraw rebuilds a fit-and-centre matrix each frame, then draws the
 * page bitmap, the page's received freehand strokes and any stroke in progress. onTouchEvent reads
 * that same matrix, inverted, to map touches to page coordinates and collects points from down to
 * up. On up it builds an AnnoFreepenEx and sends it through the AnnoAction. Touches pass to View
 * until both setAnnoAction and showDocPage have supplied non-null values.
 */
package com.gensee.pdu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Document view: draws the shown page's bitmap fitted into the view and the page's freehand
 * strokes over it. A touch stroke becomes an AnnoFreepenEx that goes out through the AnnoAction.
 */
public class GSDocView extends View implements IGSDocView {

    private static final int STROKE_COLOR = Color.RED;
    /**
     * This is a width in page units: strokes are drawn after the canvas takes mMatrix, so at scale
     * 0.5 a size-4 stroke shows 2 pixels wide.
     */
    private static final byte STROKE_SIZE = 4;

    private AnnoAction mAnnoAction;
    /**
     * showDocPage sets this with postInvalidate, so it may be called from any thread; onDraw and
     * onTouchEvent each read it once into a local so one pass sees one page.
     */
    private volatile PduPage mPage;
    /** Page coordinates to view coordinates, as last drawn. */
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Points of the stroke being drawn, in page coordinates. */
    private List<Point> mStroke;

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAnnoAction(AnnoAction annoAction) {
        mAnnoAction = annoAction;
    }

    @Override
    public void showDocPage(PduPage page) {
        mPage = page;
        postInvalidate();
    }

    /**
     * The content bitmap of the page.
     */
    protected Bitmap getPageContent(PduPage page) {
        // Subclasses can override this to supply another bitmap; onDraw skips a null or recycled
        // result.
        return page.getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PduPage page = mPage;
        if (page == null) {
            return;
        }
        // The page is fitted into the view, centred, with its aspect ratio kept. A page without a
        // size yet takes the view's.
        int pageWidth = page.getImgWidth() > 0 ? page.getImgWidth() : getWidth();
        int pageHeight = page.getImgHeight() > 0 ? page.getImgHeight() : getHeight();
        // Example: a 1080x1920 view and an 800x600 page give scale min(1.35, 3.2) = 1.35, and
        // offsets (1080-1080)/2 = 0 and (1920-810)/2 = 555.
        float scale = Math.min(getWidth() / (float) pageWidth, getHeight() / (float) pageHeight);
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate((getWidth() - pageWidth * scale) / 2, (getHeight() - pageHeight * scale) / 2);

        canvas.save();
        canvas.concat(mMatrix);
        Bitmap content = getPageContent(page);
        if (content != null && !content.isRecycled()) {
            // The target rectangle is in page units, so the matrix does the scaling and the bitmap
            // is stretched to exactly the page size.
            canvas.drawBitmap(content, null, new Rect(0, 0, pageWidth, pageHeight), mPaint);
        }
        // Only AnnoFreepenEx entries are drawn; every other annotation type on the page is skipped
        // here.
        for (AbsAnno anno : page.getAnnos()) {
            if (anno instanceof AnnoFreepenEx) {
                AnnoFreepenEx freepen = (AnnoFreepenEx) anno;
                drawStroke(canvas, freepen.getPoints(), freepen.getColor(), freepen.getLinesize(),
                        freepen.isHighLight());
            }
        }
        List<Point> stroke = mStroke;
        if (stroke != null) {
            drawStroke(canvas, stroke.toArray(new Point[0]), STROKE_COLOR, STROKE_SIZE, false);
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas, Point[] points, int color, int lineSize, boolean highLight) {
        if (points.length == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            path.lineTo(points[i].x, points[i].y);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(color);
        if (highLight) {
            // An alpha of 0x80 is 128 out of 255, so highlight strokes are drawn at about half
            // opacity.
            paint.setAlpha(0x80);
        }
        paint.setStrokeWidth(lineSize);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PduPage page = mPage;
        if (page == null || mAnnoAction == null) {
            // Without a page or an action no stroke starts, and the event gets View's default
            // handling.
            return super.onTouchEvent(event);
        }
        // The touch point goes back through the drawing matrix into page coordinates.
        Matrix inverse = new Matrix();
        // This uses the matrix from the last onDraw; before the first draw it is still the
        // identity, so touches map one to one.
        mMatrix.invert(inverse);
        float[] pt = {event.getX(), event.getY()};
        inverse.mapPoints(pt);
        Point point = new Point(Math.round(pt[0]), Math.round(pt[1]));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStroke = new ArrayList<Point>();
                mStroke.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mStroke != null) {
                    mStroke.add(point);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mStroke != null) {
                    mStroke.add(point);
                    AnnoFreepenEx anno = new AnnoFreepenEx();
                    anno.setPageId(page.getPageId());
                    anno.setColor(STROKE_COLOR);
                    anno.setLinesize(STROKE_SIZE);
                    anno.setPoints(mStroke);
                    anno.setStepType(1);
                    // Clearing this before sending drops the local preview; the annotation already
                    // holds its own array, because setPoints copied the list.
                    mStroke = null;
                    // The sent stroke comes back to the page as a received annotation.
                    mAnnoAction.sendAnno(anno, new Runnable() {

                        @Override
                        public void run() {
                            // postInvalidate lets the completion callback run on any thread.
                            postInvalidate();
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mStroke = null;
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event, ACTION_DOWN above all, is what makes the later move and up events
        // of the gesture reach this view.
        return true;
    }
}
