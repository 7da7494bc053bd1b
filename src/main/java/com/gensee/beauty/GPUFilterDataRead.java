/*
 * Receives camera YUV frames from a GPUImageRenderer callback and renders them on a worker thread.
 * Each frame goes through the beauty filter into an offscreen PixelBuffer sized to the requested
 * output, is converted from RGBA to YV12, and is passed to a listener. The callback and the worker
 * share a one-slot queue and a run flag, both guarded by the lock object. startSendThread launches
 * the worker and releaseSendThread stops it. The worker caches the last frame geometry, so
 * framebuffers and the EGL surface are rebuilt only when size, rotation or flips change.
 */
package com.gensee.beauty;

import android.graphics.Bitmap;

import com.gensee.beauty.filter.FilterSetting;
import com.gensee.beauty.filter.utils.Rotation;
import com.gensee.convert.VideoCoreLibrary;
import com.gensee.utils.GenseeLog;
import com.gensee.videoparam.VideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class GPUFilterDataRead implements GPUImageRenderer.OnDataPrepareListener, Runnable{

    private final static String TAG="GPUFilterDataRead";

    private VideoParam videoParam;
    private  OnPrepareDataSendListener mOnPrepareDataSendListener;
    private Object lock = new Object();
    private Thread sendThread;
    private boolean bSendFlag = true;
    /**
     * With one slot the producer drops any frame still pending, so the worker always renders the
     * newest frame instead of falling behind.
     */
    private final int MAX_QUEUE_SIZE = 1;
    /**
     * Input geometry of the last frame the worker set up for; startSendThread sets it to -1 so the
     * first frame always triggers setup.
     */
    private int width,height;
    /**
     * Output size, taken from videoParam or 320x240; it stays zero until the first frame is
     * processed.
     */
    private int realWidth,realHeigth;
    private Rotation rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private LinkedBlockingQueue<FileterYuvData> dataList = new LinkedBlockingQueue<FileterYuvData>();
    private GPUImageRenderer mGpuImageRenderer;
    private GPUImageRenderer.ScaleType mScaleType = GPUImageRenderer.ScaleType.CENTER_CROP;
    private FilterSetting mFilterSetting;
    private PixelBuffer pixelBuffer;
    private ByteBuffer tempBuffer;
    private ByteBuffer dstBuffer;
    /**
     * The listener receives this same array on every frame, and its contents are overwritten by
     * the next frame of the same size.
     */
    byte [] yv12;
    private int orientation;


    public void setOnPrepareDataSendListener(OnPrepareDataSendListener listener){
        this.mOnPrepareDataSendListener = listener;
    }

    /**
     * The overlay is resolved against the output size only once that size is known; before the
     * first frame, the worker resolves it when it first sets realWidth/realHeigth.
     */
    public void setVideoDataPng(Bitmap bitmap){
        mFilterSetting.setVideoDataPng(bitmap);
        if(realWidth>0&&realHeigth>0){
            mFilterSetting.resolveVideoDataPng(realWidth,realHeigth);
        }
    }

    public void setVideoDataPng(Bitmap bitmap,int x,int y){
        mFilterSetting.setVideoDataPng(bitmap,x,y);
        if(realWidth>0&&realHeigth>0){
            mFilterSetting.resolveVideoDataPng(realWidth,realHeigth);
        }
    }

    public interface OnPrepareDataSendListener{
        public void onSendData(byte [] yuvData ,int width,int height);

    }

    /**
     * Producer side: the frame array is stored by reference, not copied. A full queue loses its
     * pending frame before the new one is added, and notifyAll wakes a waiting worker. After
     * release the queue is null, so frames are silently dropped.
     */
    @Override
    public void ontDataPrepare(byte[] yuvData, int width, int height,
                               Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        FileterYuvData fileterYuvData = new FileterYuvData(yuvData, width, height, rotation, flipHorizontal, flipVertical);
        synchronized (lock) {
            if(dataList!=null){
                if(dataList.size()>= MAX_QUEUE_SIZE){
                    dataList.remove();
                }
                dataList.add(fileterYuvData);
                lock.notifyAll();
            }
        }
    }

    /**
     * The renderer is built around the filter's filter object, and the setting is then pointed
     * back at the renderer so later filter changes reach it.
     */
    public GPUFilterDataRead() {
        mFilterSetting = new FilterSetting();
        mGpuImageRenderer = new GPUImageRenderer(mFilterSetting.getFilter());
        mFilterSetting.setRenderer(mGpuImageRenderer);
    }

    public void switchBeauty(boolean on){
        if(mGpuImageRenderer!=null){
            mFilterSetting.switchBeauty(on);
        }
    }


    public void setVideoParam(VideoParam videoParam){
        this.videoParam = videoParam;

    }

    /**
     * A second call while a worker exists only logs a warning. The queue is recreated if an
     * earlier release nulled it, and the geometry is reset so the first frame rebuilds the GPU
     * state.
     */
    public void startSendThread(){
        if(sendThread != null){
            GenseeLog.w(TAG, "startSendThread have thread is running");
            return;
        }
        if(dataList == null){
            dataList = new LinkedBlockingQueue<FileterYuvData>();
        }
        dataList.clear();
        width = height = -1;
        rotation = Rotation.NORMAL;
        flipHorizontal = flipVertical = false;
        bSendFlag = true;
        sendThread = new Thread(this,"GPUFilterDataRead");
        sendThread.start();
    }

    public void releaseSendThread(){
        if(sendThread != null){
            // The worker ends its loop once it sees this flag, then destroys the PixelBuffer. The
            // flag and the queue change under the worker's lock, and a waiting worker is woken.
            synchronized (lock) {
                bSendFlag = false;
                if(dataList != null) {
                    dataList.clear();
                    dataList =null;
                }
                lock.notifyAll();
            }
            sendThread = null;
        }
        // These buffers are reallocated on demand by the worker, so clearing them only drops their
        // memory.
        yv12=null;
        dstBuffer = null;
        tempBuffer =  null;
        if(mFilterSetting!=null){
            mFilterSetting.release();
        }
    }

    public void setOrientation(int orientation){
        this.orientation = orientation;

    }



    @Override
    public void run() {
        while(bSendFlag){
            FileterYuvData fileterYuvData;
            synchronized (lock){
                // Waits once only when running and empty. A wake with nothing queued, such as from
                // release or an interrupt, yields a null frame, and the loop rechecks the flag.
                if(bSendFlag && dataList.peek() == null){
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After release the queue is gone; with no frame the loop checks the flag again.
                fileterYuvData = dataList != null ? dataList.poll() : null;
            }
            if(fileterYuvData == null){
                continue;
            }

            // Any change in size, rotation or flip invalidates the camera framebuffer, which is
            // destroyed here and reinitialised below with the new geometry.
            if(width != fileterYuvData.getWidth() || height!= fileterYuvData.getHeight()
                    ||rotation!=fileterYuvData.getRotation()||flipHorizontal!=fileterYuvData.isFlipHorizontal()
                    ||flipVertical!=fileterYuvData.isFlipVertical()){
                if(mGpuImageRenderer!=null){
                    mGpuImageRenderer.destroyCameraFrameBuffer();
                }
                width = fileterYuvData.getWidth();
                height = fileterYuvData.getHeight();
                rotation = fileterYuvData.getRotation();
                flipHorizontal = fileterYuvData.isFlipHorizontal();
                flipVertical = fileterYuvData.isFlipVertical();
                // Output size is independent of input size. With no VideoParam, a 640x480 input is
                // still rendered into a 320x240 surface using the CENTER_CROP scale type.
                int requestWidth = videoParam!=null?videoParam.width:320;
                int requestHeight = videoParam!=null?videoParam.height:240;
                // The overlay is re-resolved only when the output size actually changes, not on a
                // rotation or flip change alone.
                if(realWidth!=requestWidth||realHeigth!=requestHeight){
                    mFilterSetting.resolveVideoDataPng(requestWidth,requestHeight);
                }
                realWidth = requestWidth;
                realHeigth = requestHeight;
                mGpuImageRenderer.setScaleType(mScaleType);
                mGpuImageRenderer.setRotation(rotation, flipHorizontal, flipVertical);
                mGpuImageRenderer.setImageWH(width, height);
                // The first setup creates the PixelBuffer and binds the renderer. Later changes
                // reuse it and only rebuild its EGL surface at the new size.
                if(pixelBuffer==null){
                    pixelBuffer = new PixelBuffer(requestWidth, requestHeight);
                    pixelBuffer.setRenderer(mGpuImageRenderer);
                }else{
                    pixelBuffer.releaseEglSurface();
                    pixelBuffer.updateElgSurface(requestWidth, requestHeight);
                }
                mGpuImageRenderer.initCameraFrameBuffer(width, height);
                mGpuImageRenderer.setFlipHorizontalAndVertical(flipHorizontal, flipVertical);
                mGpuImageRenderer.onInputSizeChanged(width, height);

            }
            // The frame is handed to the renderer, and getBitmap then draws it and returns the
            // RGBA readback. A null readback skips the frame.
            mGpuImageRenderer.setYuvData(fileterYuvData.getYuvData());
            ByteBuffer buffer = pixelBuffer.getBitmap();
            if(buffer==null){
                continue;
            }
            //YUV420的大小是1.5*width*height
            int frameSize = realWidth*realHeigth* 3/2;
            // Direct buffers are reused across frames and reallocated only when the required size
            // changes.
            if(dstBuffer==null||dstBuffer.remaining()!=frameSize){
                dstBuffer = ByteBuffer.allocateDirect(frameSize);
            }
            if(tempBuffer==null||tempBuffer.remaining()!=buffer.remaining()){
                tempBuffer = ByteBuffer.allocateDirect(buffer.remaining());
            }
            VideoCoreLibrary.RGBAtoYV12(buffer,dstBuffer,tempBuffer,realWidth,realHeigth);

            // The converted frame is copied into a reusable heap array from position 0, sized to
            // exactly one output frame.
            if(dstBuffer!=null&&dstBuffer.remaining()>0){
                if(yv12 == null||yv12.length!=frameSize){
                    yv12 = new byte[frameSize];
                }
                dstBuffer.position(0);
                dstBuffer.get(yv12);
            }
            if(mOnPrepareDataSendListener!=null){
                mOnPrepareDataSendListener.onSendData(yv12, realWidth, realHeigth);
            }

        }
        // The PixelBuffer is destroyed on the worker thread after the loop exits, so a later start
        // creates a new one.
        if(pixelBuffer!=null){
            pixelBuffer.destroy();
        }
    }
    private FileOutputStream streamYuv2 = null;

    private void initFile2() throws IOException {
        File yuvFile = new File("/sdcard/android-yuv2.yuv");
        if (!yuvFile.exists())
        {
            yuvFile.createNewFile();
        }

        streamYuv2 = new FileOutputStream(yuvFile);
    }

    /**
     * Holds one incoming frame and the geometry it was captured with. The worker compares this
     * geometry against its cached values.
     */
    private class FileterYuvData{
        private byte[] yuvData;
        private int width;
        private int height;
        private Rotation rotation;
        private boolean flipVertical, flipHorizontal;

        public FileterYuvData(byte[] yuvData, int width, int height,
                              Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
            super();
            this.yuvData = yuvData;
            this.width = width;
            this.height = height;
            this.rotation = rotation;
            this.flipVertical = flipVertical;
            this.flipHorizontal = flipHorizontal;
        }

        public byte[] getYuvData() {
            return yuvData;
        }

        public void setYuvData(byte[] yuvData) {
            this.yuvData = yuvData;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Rotation getRotation() {
            return rotation;
        }

        public void setRotation(Rotation rotation) {
            this.rotation = rotation;
        }

        public boolean isFlipVertical() {
            return flipVertical;
        }

        public void setFlipVertical(boolean flipVertical) {
            this.flipVertical = flipVertical;
        }

        public boolean isFlipHorizontal() {
            return flipHorizontal;
        }

        public void setFlipHorizontal(boolean flipHorizontal) {
            this.flipHorizontal = flipHorizontal;
        }

        @Override
        public String toString() {
            // Prints the whole YUV array, which for a real frame means hundreds of thousands of
            // values.
            return "FileterYuvData [yuvData=" + Arrays.toString(yuvData)
                    + ", width=" + width + ", height=" + height
                    + ", rotation=" + rotation + ", flipVertical="
                    + flipVertical + ", flipHorizontal=" + flipHorizontal + "]";
        }


    }

}
