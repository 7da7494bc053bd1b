package com.gensee.doc;

import android.graphics.Bitmap;

import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.taskret.OnTaskRet;

import java.util.List;

/**
 * Document operations of the doc module: listing and switching documents, moving pages and
 * animation steps, creating boards, closing and uploading documents.
 */
public interface IDocModule {
	/**
	 * 512 * 1000 = 512,000 pixels. Larger images are scaled down with their aspect ratio kept. An
	 * image of exactly this size, such as 800x640, is sent unscaled.
	 */
	public static final int DOC_PX_MAX = 512 * 1000;

	public List<PduDoc> getDocs();

	public PduDoc getCurrentDoc();

	public boolean isCurrentDoc(PduDoc doc);

	public void gotoAnimation(PduPage page, int step, boolean needAckRet,
			OnTaskRet onTaskRet);

	public void gotoPage(PduPage page, boolean needAckRet, OnTaskRet onTaskRet);

	/**
	 * 新建白版
	 * @param desc
	 * @param myActive
	 * @param onTaskRet
     */
	public boolean docNewWhiteboard(String desc, boolean myActive,
			OnTaskRet onTaskRet);

	/**
	 * 新建黑板
	 * @param desc
	 * @param backGroundColor
	 * @param onTaskRet
     */
	public boolean docNewBlackboard(String desc, int backGroundColor,
			OnTaskRet onTaskRet);

	/**
	 *
	 * @param docId
	 * @param isPrivate
	 * @param onTaskRet
   	 * @return
     */
	public boolean docClose(int docId, boolean isPrivate, OnTaskRet onTaskRet);

	/**
	 * 发送一张本地图片到服务端 传进来的图片只会被DOC_PX_MAX像素以下保留
	 * 
	 * @param desc
	 * @param bitmap
	 */
	public void openDoc(String desc, Bitmap bitmap);

	/**
	 * 发送一张本地图片到服务端
	 * 
	 * @param desc
	 * @param data
	 * @param width
	 * @param height
	 */
	@Deprecated
	public void openDoc(String desc, byte[] data, int width, int height);

	/**
	 * 同步当前页
	 */
	public void synCurrentDoc();
	
	/**
	 * 获取文档中拍照文档的个数
	 * 
	 * @return
	 */
	public int getPhotoCount();
	
	/**
	 * 上传文档
	 * @param path  文件路径，需要传完整的文件路径包括扩展名
	 * @param desc  文件名字，包括文件的扩展名
	 * @param onTaskRet
	 * @return
	 */
	public boolean docRemoteOpen(String path, String desc, OnTaskRet onTaskRet);
	
}
