package com.gensee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.gensee.pdu.GSDocView;
import com.gensee.pdu.PduPage;

/**
 * Document view for GL page content: draws like GSDocView, with the content read from the page's
 * content file.
 */
public class GSDocViewGx extends GSDocView {

    private String mContentPath;
    private Bitmap mContent;

    public GSDocViewGx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The content file is decoded once per path.
     */
    @Override
    protected Bitmap getPageContent(PduPage page) {
        String path = page.getContentPath();
        if (path != null && !path.equals(mContentPath)) {
            mContent = BitmapFactory.decodeFile(path);
            mContentPath = path;
        }
        return path == null ? null : mContent;
    }
}
