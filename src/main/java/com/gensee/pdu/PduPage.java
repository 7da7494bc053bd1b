package com.gensee.pdu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gensee.utils.GenseeLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One page of a document: its ids, image size, animation step, content and annotations.
 * PNG content is decoded into a Bitmap; GL content is stored as it came in a file of the page cache
 * directory.
 */
public class PduPage {

    private static final String TAG = "PduPage";

    private static String fileDir;

    private int docId;
    private int pageId;
    private int imgWidth;
    private int imgHeight;
    private int aniStep;
    private Bitmap bitmap;
    private String contentPath;
    // The doc view draws from this list while the doc module changes it.
    private final List<AbsAnno> annos = new CopyOnWriteArrayList<AbsAnno>();

    public static void setFileDir(String dir) {
        fileDir = dir;
    }

    /**
     * The page cache directory.
     */
    public static String getFileDir() {
        return fileDir;
    }

    public int getDocId() {
        return docId;
    }

    public void setDocId(int docId) {
        this.docId = docId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public int getAniStep() {
        return aniStep;
    }

    public void setAniStep(int aniStep) {
        this.aniStep = aniStep;
    }

    /**
     * The decoded PNG content, or null before any arrived.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The file that holds the GL content, or null before any arrived.
     */
    public String getContentPath() {
        return contentPath;
    }

    /**
     * PNG content: decoded and kept, and the image size taken from it.
     *
     * @param data   PNG bytes
     * @param unused the doc module passes false
     * @param docId  document of the page
     */
    public void onContent(byte[] data, boolean unused, int docId) {
        this.docId = docId;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            imgWidth = bitmap.getWidth();
            imgHeight = bitmap.getHeight();
        } else {
            GenseeLog.w(TAG, "onContent decode fail docId = " + docId + " pageId = " + pageId);
        }
    }

    /**
     * GL content: written as it came to "docId_pageId" in the page cache directory.
     *
     * @param data   content bytes
     * @param unused the doc module passes false
     * @param docId  document of the page
     */
    public void onGlContent(byte[] data, boolean unused, int docId) {
        this.docId = docId;
        File file = new File(fileDir, docId + "_" + pageId);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            contentPath = file.getAbsolutePath();
        } catch (IOException e) {
            GenseeLog.e(TAG, "onGlContent write fail " + file + " " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<AbsAnno> getAnnos() {
        return annos;
    }

    /**
     * An annotation with an id already on the page replaces it (a modify); otherwise it is added.
     */
    void addAnno(AbsAnno anno) {
        for (int i = 0; i < annos.size(); i++) {
            if (annos.get(i).getId() == anno.getId()) {
                annos.set(i, anno);
                return;
            }
        }
        annos.add(anno);
    }

    void removeAnno(long annoId) {
        for (AbsAnno anno : annos) {
            if (anno.getId() == annoId) {
                annos.remove(anno);
            }
        }
    }
}
