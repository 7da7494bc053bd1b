/*
 * Holds the conference's shared documents and tracks which one is current. It forwards local
 * actions to the routine from getRoutine: page turns, animation steps, annotations, uploads and
 * whiteboard or blackboard creation. It also applies incoming server events to its PduDoc and
 * PduPage objects. Most incoming events are posted through postPool, and the runnable then updates
 * the list under its own lock, moves mCurDoc, refreshes the attached IGSDocView and reports to the
 * IDocCallBack. Received annotations and removals are routed to the document with the matching id,
 * together with the time of the last successful join confirm.
 */
package com.gensee.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.gensee.callback.IDocCallBack;
import com.gensee.common.GenseeConfig;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.AnnoAction;
import com.gensee.pdu.AnnoCleaner;
import com.gensee.pdu.AnnoFreepenEx;
import com.gensee.pdu.IGSDocView;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.routine.IRoutine;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.user.UserManager;
import com.gensee.utils.FileUtil;
import com.gensee.utils.GenseeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Acts both as the handler for document events from the routine and as the AnnoAction of the
 * attached view, so strokes drawn on the view come back here through sendAnno, modifyAnno and
 * deleteAnno.
 */
public class DocEventImpl extends AbsModule implements IRTEvent.IDocEvent, AnnoAction, IDocModule {

	/**
	 * Every notification checks this for null, so events that arrive before setDocCallbak still
	 * update the documents but are not reported.
	 */
	private IDocCallBack mDocCallBack;
	/**
	 * openDoc takes its Context from this view, so uploading from bytes does nothing while no view
	 * is set.
	 */
	private IGSDocView mDocView;
	private static final String TAG = "DocEventImpl";
	/**
	 * Becomes current through changeCurDoc or a remote page turn. It is cleared when that document
	 * closes or when cleanData runs, and it is read without holding the docs lock.
	 */
	private PduDoc mCurDoc;
	/**
	 * Set to SystemClock.elapsedRealtime() on a successful join confirm and to 0 on a failed one,
	 * then handed to each document along with every received annotation.
	 */
	private long nJoinConfirmTime = 0L;
	/**
	 * Recomputed by calcPhotoCount after each open or close event; openDoc also bumps it ahead of
	 * the server's reply.
	 */
	private int mPhotoCount = 0;
	private long lastAnnoReceiveTime = 0L;

	private AnnoFreepenEx srcFreepen = null;
	/**
	 * Incremented before use, so the first first-step freepen sent gets id 1001.
	 */
	private volatile long annoTmpId = 1000;
	/**
	 * Drawn afresh on each join confirm; apart from that, only its log line reads it.
	 */
	private int annoTmpUserId;
	/**
	 * Changes and scans happen under synchronized(docs), but getDocs hands out this live list
	 * itself.
	 */
	private List<PduDoc> docs = new ArrayList<PduDoc>(0);

	private static final int TIMELONG = 1000 * 3;

	/**
	 * Points PduPage at an "rtsdk" cache subdirectory; release can prune page files only after
	 * this has been set.
	 */
	public static void initPageCachDir(Context context) {
		PduPage.setFileDir(FileUtil.getCachDir(context, "rtsdk"));
	}
	
	/**
	 * Showing the current doc's current page right away lets a view that is attached late catch up
	 * without waiting for the next page event. Passing null only detaches the view.
	 */
	public void setDocView(IGSDocView docView) {
		GenseeLog.d(TAG, "setDocView docView = " + docView);
		this.mDocView = docView;
		if (mDocView != null) {
			docView.setAnnoAction(this);
			if (mCurDoc != null) {
				PduPage page = mCurDoc.getCurPage();
				if (page != null) {
					mDocView.showDocPage(page);
				}
			}
		}
	}

	public void setDocViewGx(IGSDocView docView) {
		setDocView(docView);
	}
	
	public void setDocCallbak(IDocCallBack docCallBack) {
		this.mDocCallBack = docCallBack;
	}

	@Override
	public List<PduDoc> getDocs() {
		return docs;
	}

	public PduDoc getCurrentDoc() {
		return mCurDoc;
	}

	/**
	 * Compares ids, not references, so a different PduDoc instance with the same id still counts
	 * as current.
	 */
	public boolean isCurrentDoc(PduDoc doc) {
		if (doc == null || mCurDoc == null) {
			return false;
		}

		return doc.getDocId() == mCurDoc.getDocId();
	}

	/**
	 * Changes the current document only locally: nothing is sent to the routine and the view is
	 * not redrawn. An index at or past the end, or a null entry, returns null and leaves mCurDoc
	 * unchanged.
	 */
	public PduDoc changeCurDoc(int index) {
		synchronized (docs) {
			if (index < docs.size()) {
				PduDoc doc = docs.get(index);
				if (doc != null) {
					mCurDoc = doc;

					return mCurDoc;
				}
			}
		}

		return null;
	}

	/**
	 * Shows the page on the view first, then asks the routine to switch for everyone. With no page
	 * or no routine, onTaskRet gets false, id 0 and "switchPage" right away.
	 */
	@Override
	public void gotoPage(PduPage page, boolean needAckRet, OnTaskRet onTaskRet) {
		IRoutine iRoutine = getRoutine();
		if (page == null || iRoutine == null) {
			if (onTaskRet != null) {
				onTaskRet.onTaskRet(false, 0, "switchPage");
			}
			GenseeLog.w(TAG, "gotoPage page = " + page + " routine = "
					+ iRoutine);
			return;
		}

		if (mDocView != null) {
			mDocView.showDocPage(page);
		}
		// The view already shows the page by this point, even if this request later fails.
		iRoutine.docGotoPage(page.getDocId(), page.getPageId(), needAckRet, onTaskRet);
	}

	/**
	 * Unlike gotoPage, this leaves the view alone; the step reaches the page only when the server
	 * echoes it back through onDocGotoPage or onDocGotoAnimation.
	 */
	@Override
	public void gotoAnimation(PduPage page, int step, boolean needAckRet, OnTaskRet onTaskRet) {
		IRoutine iRoutine = getRoutine();
		if (page == null || iRoutine == null) {
			if (onTaskRet != null) {
				onTaskRet.onTaskRet(false, 0, "gotoAnimation");
			}
			return;
		}

		iRoutine.docGotoAnimation(page.getDocId(), page.getPageId(), step,
				needAckRet, onTaskRet);
	}

	/**
	 * Checks the current document first without taking the lock, then returns the first listed
	 * document with that id, or null.
	 */
	private PduDoc getDocById(int docId) {
		if (mCurDoc != null && mCurDoc.getDocId() == docId)
			return mCurDoc;


		synchronized (docs) {
			for (PduDoc doc : docs) {
				if (doc != null && doc.getDocId() == docId) {
					return doc;
				}
			}
		}

		return null;
	}

	/**
	 * Stamps the annotation with the current doc's id and this user's id, whatever doc id it
	 * carried. Returns the routine's result, or false when there is no current doc or no routine.
	 */
	@Override
	public boolean sendAnno(AbsAnno anno, final Runnable onTaskRet) {
		IRoutine iRoutine = getRoutine();
		if (mCurDoc == null || iRoutine == null) {
			return false;
		}

		anno.setDocId(mCurDoc.getDocId());
		UserInfo userInfo = UserManager.getIns().getMyUserInfo();
		if (userInfo != null) {
			anno.setOwner(userInfo.getId());
		}

		final AbsAnno sendAnno;
		if (anno instanceof AnnoFreepenEx) {
			AnnoFreepenEx freepenEx = (AnnoFreepenEx) anno;
			// Only step type 1 takes a fresh id and is sent as a copy; other step types keep
			// whatever id the caller set.
			if (freepenEx.getStepType() == 1) {
				annoTmpId++;
				// Wraps around: if annoTmpId is Long.MAX_VALUE - 1, the increment reaches
				// Long.MAX_VALUE, it resets to 1000, and this annotation gets id 1000.
				if (annoTmpId >= Long.MAX_VALUE) {
					annoTmpId = 1000;
				}
				anno.setId(annoTmpId);
				final AnnoFreepenEx sendFreepenEx = new AnnoFreepenEx();
				GenseeLog.d(TAG, "sendAnno copy anno = " + anno);
				sendFreepenEx.setType(anno.getType());
				sendFreepenEx.setId(anno.getId());
				sendFreepenEx.setDocId(anno.getDocId());
				sendFreepenEx.setPageId(anno.getPageId());
				sendFreepenEx.setOwner(anno.getOwner());
				sendFreepenEx.setColor(freepenEx.getColor());
				sendFreepenEx.setPoints(Arrays.asList(freepenEx.getPoints()));
				sendFreepenEx.setHighLight(freepenEx.isHighLight());
				sendFreepenEx.setLinesize((byte) freepenEx.getLinesize());
				sendFreepenEx.setStepType(freepenEx.getStepType());
				sendAnno = sendFreepenEx;
			} else {
				sendAnno = anno;
			}
		} else {
			sendAnno = anno;
		}

		return iRoutine.docAddAnnotation(sendAnno.getDocId(),
				sendAnno.getPageId(), sendAnno, new OnTaskRet() {

					@Override
					public void onTaskRet(boolean isSuccess, int id,
										  String desc) {
						// Runs on completion whether or not the call succeeded: a first-step
						// freepen is given the sent copy's id, then the caller's Runnable runs.
						if (sendAnno instanceof AnnoFreepenEx) {
							AnnoFreepenEx freepenEx = (AnnoFreepenEx) sendAnno;
							if (freepenEx.getStepType() == 1) {
								anno.setId(sendAnno.getId());
							}
						}
						if (onTaskRet != null) {
							onTaskRet.run();
						}
					}

				});
	}

	/**
	 * Forces the current doc's id onto the annotation and sends it with no completion callback.
	 */
	@Override 
	public boolean modifyAnno(AbsAnno anno) {
	    IRoutine iRoutine = getRoutine();
	    if (mCurDoc == null || iRoutine == null) {
            return false;
        }
	    anno.setDocId(mCurDoc.getDocId());
	    return iRoutine.docModifyAnnotation(anno.getDocId(), anno.getPageId(), anno,  null);
	}
	
	/**
	 * When deleteAll is set, every annotation on anno's page is removed, not just this one. anno
	 * must still be non-null because its page id is read.
	 */
	@Override
	public boolean deleteAnno(AbsAnno anno, boolean deleteAll) {
		IRoutine iRoutine = getRoutine();
		if (mCurDoc == null || iRoutine == null) {
			return false;
		}

		int docId = mCurDoc == null ? 0 : mCurDoc.getDocId();
		int pageId = anno.getPageId();
		GenseeLog.d(TAG, "deleteAnno " + anno.toString());
		if (deleteAll) {
			return iRoutine.docRemoveAllAnnotation(docId, pageId, null);
		} else {
			return iRoutine.docRemoveAnnotation(docId, pageId, anno, null);
		}

	}

	/**
	 * Membership goes by equals, so a document already in the list is not added twice.
	 */
	private void onDocOrLodAdd(PduDoc doc) {
		synchronized (docs) {
			if (!docs.contains(doc)) {
				docs.add(doc);
			}
		}
	}

	/**
	 * Removes only the first equal element; a document that is not listed leaves the list as it
	 * is.
	 */
	private void onDocOrLodRemove(Object doc) {
		synchronized (docs) {
			int index = docs.indexOf(doc);
			if (index != -1) {
				docs.remove(index);
			}
		}
	}

	/**
	 * The routine's return value only reflects the request; the new board arrives later through
	 * onDocOpened.
	 */
	@Override
	public boolean docNewWhiteboard(String desc, boolean blanked, OnTaskRet onTaskRet) {
		IRoutine iRoutine = getRoutine();
		return iRoutine != null && iRoutine.docNewWhiteboard(desc, blanked, onTaskRet);
	}

	@Override
	public boolean docNewBlackboard(String desc, int blanked, OnTaskRet onTaskRet) {
		IRoutine iRoutine = getRoutine();
		return iRoutine != null && iRoutine.docNewBlackboard(desc, blanked, onTaskRet);
	}

	@Override
	public boolean docClose(int docId, boolean isPrivate, OnTaskRet onTaskRet) {
		IRoutine iRoutine = getRoutine();
		return iRoutine != null && iRoutine.docClose(docId, isPrivate, onTaskRet);
	}

	/**
	 * Shrinks the bitmap to about DOC_PX_MAX pixels, encodes it as JPEG at quality 100 and hands
	 * the bytes to the byte-array overload. If scaling throws, the full-size bitmap is sent
	 * instead. The caller's bitmap is never recycled here.
	 */
	@Override
	public void openDoc(String desc, Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}

		Bitmap scaleBtp = null;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int pixels = width * height;
		// With DOC_PX_MAX at 512,000, a 1600x1200 bitmap (1,920,000 px) gives a pixel ratio of about 0.267 and
		// a per-axis factor of about 0.516, so roughly 826x620 is sent. A bitmap of exactly
		// DOC_PX_MAX pixels is not scaled.
		if (pixels > DOC_PX_MAX) {
			// scale factor so that the pixel count drops to DOC_PX_MAX
			double ratio = 1.0 * DOC_PX_MAX / (width * 1.0 * height);
			try {
				// A scale s on both axes multiplies the pixel count by s squared, hence the square
				// root of the pixel ratio.
				float scale = (float) Math.sqrt(ratio);
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				scaleBtp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
						matrix, false);
				bitmap = scaleBtp;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// If JPEG compression fails, nothing is sent.
		if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
			try {
				outputStream.flush();
				openDoc(desc, outputStream.toByteArray(), bitmap.getWidth(), bitmap.getHeight());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					outputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Only the scaled copy made above is recycled, and only after its bytes have been
		// produced.
		if (scaleBtp != null) {
			scaleBtp.recycle();
		}
	}

	/**
	 * Writes the bytes to the cache's "doc" folder under desc, then uploads that file through
	 * docRemoteOpen with a callback that ignores the result.
	 */
	@Override
	public void openDoc(String desc, byte[] data, int width, int height) {
		GenseeLog.d(TAG, "openDoc data len = "
				+ (data == null ? 0 : data.length));
		if (data == null || data.length <= 0) {
			return;
		}

		// Counted before the context check, so an upload that is later skipped still raises the
		// count until the next open or close event recomputes it.
		mPhotoCount++;

		Context context = getContextFromView((View) mDocView);
		if(null == context){
			return;
		}
		String path;
		// The extension check is case-sensitive: "photo" becomes "photo.jpg", "a.png" is kept, and
		// "A.PNG" becomes "A.PNG.jpg". An empty desc gets no extension, and docRemoteOpen then
		// refuses it.
		if (!TextUtils.isEmpty(desc) && !desc.endsWith(".jpg")
				&& !desc.endsWith(".jpeg") && !desc.endsWith(".png")) {
			desc += ".jpg";
		}
		path = FileUtil.saveToCache(context, "doc", desc,data);
		docRemoteOpen(path, desc, new OnTaskRet() {

			@Override
			public void onTaskRet(boolean isSuccess, int id, String desc) {
			}
		});
	}

	/**
	 * The callback is posted to the pool, while the join time and annoTmpUserId are set at once on
	 * the calling thread.
	 */
	@Override
	public void onDocJoinConfirm(final boolean bRet) {
		postPool(new Runnable() {

			@Override
			public void run() {
				if (mDocCallBack != null) {
					mDocCallBack.onDocJoinConfirm(bRet);
				}
			}
		});
		annoTmpUserId = new Random().nextInt();
		if (bRet) {
			nJoinConfirmTime = SystemClock.elapsedRealtime();
		} else {
			nJoinConfirmTime = 0L;
		}
		GenseeLog.d(TAG, "onDocJoinConfirm bRet = " + bRet + " annoTmpUserId = " + annoTmpUserId);
	}

	/**
	 * Adds and recounts, but does not make the document current; that happens only on a page turn.
	 */
	@Override
	public void onDocOpened(PduDoc doc) {
		postPool(new Runnable() {

			@Override
			public void run() {
				GenseeLog.d(TAG, "onDocOpened docId = " + doc.getDocId()
						+ " docName = " + doc.getDocName());
				onDocOrLodAdd(doc);
				calcPhotoCount();
				if (mDocCallBack != null) {
					mDocCallBack.onDocOpened(doc);
				}
			}
		});
	}

	@Override
	public void onDocClosed(final int docId) {
		postPool(new Runnable() {

			@Override
			public void run() {
				GenseeLog.d(TAG, "onDocClosed docId = " + docId);
				final PduDoc doc = getDocById(docId);
				if (doc != null) {
					doc.close();
				}
				// When no document has the id, the list is left as it is, but the callback still
				// fires. A closed current document stops being current.
				onDocOrLodRemove(doc);
				if (mCurDoc != null && mCurDoc.getDocId() == docId) {
					mCurDoc = null;
				}
				calcPhotoCount();
				if (mDocCallBack != null) {
					mDocCallBack.onDocClosed(docId);
				}
			}
		});
	}

	@Override
	public void onDocGotoPage(final int docId, final int pageId,
			final int aniSetp) {
		postPool(new Runnable() {

			@Override
			public void run() {
				runDocGotoPage(docId, pageId, aniSetp);
			}
		});
	}

	/**
	 * When the event names the current doc's current page, only its animation step is stored and
	 * onDocGotoAnimation is reported; the view is not redrawn. Otherwise, for example if the
	 * current state is doc 3 page 2 and the event is (3, 5, 0), the document switches page through
	 * onCmd and becomes current. The callback then gets onDocGotoPage and, when a page comes back,
	 * onDocPageSize, and the page is shown. An unknown docId is ignored.
	 */
	private void runDocGotoPage(final int docId, final int pageId,
			final int aniSetp) {
		GenseeLog.d(TAG, "onDocGotoPage docId = " + docId + " pageId = "
				+ pageId + " aniStep = " + aniSetp);
		PduDoc currentDoc = getCurrentDoc();
		PduPage currentPage;
		if (currentDoc != null && docId == currentDoc.getDocId()) {
			currentPage = currentDoc.getCurPage();
			if (currentPage != null && currentPage.getPageId() == pageId) {
				currentPage.setAniStep(aniSetp);
				if (mDocCallBack != null) {
					mDocCallBack.onDocGotoAnimation(docId, pageId, aniSetp);
				}
				return;
			}
		}

		final PduDoc doc = getDocById(docId);
		if (doc != null) {
			final PduPage page = doc.onCmd(pageId, aniSetp);
			mCurDoc = doc;

			if (mDocCallBack != null) {
				mDocCallBack.onDocGotoPage(docId, pageId, aniSetp);
				if (page != null) {
					mDocCallBack.onDocPageSize(page.getImgWidth(), page.getImgHeight());
				}
			}

			if (page != null && mDocView != null) {
				mDocView.showDocPage(page);
			}
		}
	}

	/**
	 * Only stores the step on the matching page: no callback is made and the view is not
	 * refreshed.
	 */
	@Override
	public void onDocGotoAnimation(final int docId, final int pageId,
			final int aniSetp) {
	    GenseeLog.d(TAG, "onDocGotoAnimation docId = " + docId + " pageId = " + pageId + " step = " + aniSetp);
	    postPool(new Runnable() {
	        
	        @Override
	        public void run() {
	            final PduDoc doc = getDocById(docId);
	            if (doc != null) {
	                PduPage pduPage = doc.getPageById(pageId);
	                if (pduPage != null) {
	                    pduPage.setAniStep(aniSetp); 
	                }
	            }
	        }
	    });
	}

	@Override
	public void onDocSavedOnServer(final int docId, final boolean bRet, final boolean myActive) {
		GenseeLog.d(TAG, "onDocSavedOnServer docId = " + docId + " bRet = " + bRet);
		postPool(new Runnable() {

			@Override
			public void run() {
				PduDoc doc;
				if (mCurDoc != null && mCurDoc.getDocId() == docId) {
					doc = mCurDoc;
				} else {
					doc = getDocById(docId);
				}

				if (doc != null) {
					// The saved flag is stored as a byte, 1 for success and 0 otherwise.
					doc.setSavedOnServer(bRet ? (byte) 1 : (byte) 0);
				}

				if (mDocCallBack != null) {
					mDocCallBack.onDocSavedOnServer(docId, bRet, myActive);
				}
			}
		});
	}

	@Override
	public void onDocPublish(final int docId, final boolean exist, final boolean isPublish,
			final boolean myActive) {
		postPool(new Runnable() {

			@Override
			public void run() {
				PduDoc doc = getDocById(docId);
				if (doc != null) {
					doc.setPublish(isPublish);
				}

				if (mDocCallBack != null) {
					mDocCallBack.onDocPublish(docId, exist, isPublish, myActive);
				}
			}
		});
	}

	/**
	 * data.length is read before posting, so data must be non-null. A page whose id the document
	 * already holds receives the content on that existing PduPage, and the page passed in is not
	 * added. GenseeConfig.isDocDataPng chooses between onContent and onGlContent. The callback
	 * fires even when the document is unknown.
	 */
	@Override
	public void onDocPageReady(final int docId, final PduPage page, final byte[] data) {
		if (page == null) {
			return;
		}
		GenseeLog.d(TAG, "onDocPageReady docId = " + docId + " pageId = "
				+ page.getPageId() + " data len = " + data.length);
		postPool(new Runnable() {

			@Override
			public void run() {
				page.setDocId(docId);

				final PduDoc pduDoc = getDocById(docId);
				PduPage existPage;
				if (pduDoc != null) {
					existPage = pduDoc.getPageById(page.getPageId());
					if (existPage == null && pduDoc.addPage(page)) {
						existPage = page;
					}
				}else {
					existPage = null;
				}

				if (existPage != null) {
					if (GenseeConfig.isDocDataPng) {
						existPage.onContent(data, false, docId);
					} else {
						existPage.onGlContent(data, false, docId);
					}
				}
				if (mDocCallBack != null) {
					mDocCallBack.onDocPageReady(docId, page, data);
				}
			}
		});
	}

	/**
	 * Routing uses the annotation's own doc id, not the docId argument.
	 */
	@Override
	public void onDocReceiveAnno(final int docId, final int pageId,
			final AbsAnno anno) {
		postPool(new Runnable() {

			@Override
			public void run() {
				receiveAnno(anno);
			}
		});
	}

	/**
	 * Wraps the removal as an AnnoCleaner so it reaches the document through the same receiveAnno
	 * path as any other annotation.
	 */
	@Override
	public void onDocRemoveAnno(final int docId, final int pageId, final long llAnnoId) {
		GenseeLog.d(TAG, "onDocRemoveAnno docId = " + docId + " pageId = " + pageId + " llAnnoId = " + llAnnoId);
		postPool(new Runnable() {

			@Override
			public void run() {
			    AnnoCleaner cleaner = new AnnoCleaner();
			    cleaner.setDocId(docId);
			    cleaner.setPageId(pageId);
			    cleaner.setRemovedId(llAnnoId);
			    receiveAnno(cleaner);
			}
		});
	}

	/**
	 * Annotations for a document that is not listed are dropped.
	 */
	private void receiveAnno(AbsAnno anno) {
		PduDoc pduDoc = getDocById(anno.getDocId());
		if (pduDoc != null) {
			pduDoc.receiveAnno(anno, nJoinConfirmTime);
		}
	}

	/**
	 * Each document is told whether it was the current one before the list is emptied. Nothing is
	 * sent to the routine.
	 */
	public void cleanData() {
		synchronized (docs) {
			for (PduDoc pduDoc : docs) {
				if (pduDoc != null) {
					pduDoc.clean(pduDoc.equals(mCurDoc));
				}
			}

			mCurDoc = null;
			docs.clear();
		}
	}

	/**
	 * Only for a host or panelist: re-sends the current doc and page to the routine with an
	 * acknowledgement requested. Does nothing when there is no current page or no routine.
	 */
	public void synCurrentDoc() {
		if (!UserManager.getIns().isHost() && !UserManager.getIns().isPanlist()) {
			return;
		}
		if (mCurDoc == null) {
			return;
		}
		PduPage page = mCurDoc.getCurPage();
		IRoutine iRoutine = getRoutine();
		if (page == null || iRoutine == null) {
			return;
		}
		iRoutine.docGotoPage(mCurDoc.getDocId(), page.getPageId(), true, null);
	}

	/**
	 * Counts listed documents whose getDocType() is 5, skipping null entries.
	 */
	private void calcPhotoCount() {
		synchronized (docs) {
			int photoCount = 0;
			PduDoc document;
			int size = docs.size();
			for (int i = 0; i < size; i++) {
				document = docs.get(i);
				if (null == document) {
					continue;
				}
				if (document.getDocType() == 5) {
					photoCount++;
				}
			}
			mPhotoCount = photoCount;
		}
	}

	@Override
	public int getPhotoCount() {
		return mPhotoCount;
	}
	
	/**
	 * Returns the first non-null view's Context, or null when none is found.
	 */
	public Context getContextFromView(View... views) {
		if (null == views) {
			return null;
		}
		
		for (View view : views) {
			if (null != view) {
				return view.getContext();
			}
		}
		return null;
	}

	@Override
	protected String onGetLogTag() {
		return TAG;
	}

	/**
	 * Clears the photo count, the view and the handler. Then it calls deleteFileByTime on the page
	 * cache folder with the current time and a 24-hour span (86,400,000 ms). The document list and
	 * callback are left for cleanData to reset.
	 */
	@Override
	public void release() {
		mPhotoCount = 0;
		mDocView = null;
        setHandler(null);
        String fileDir = PduPage.getFileDir();
        if (fileDir != null) {
            File file = new File(fileDir);
            FileUtil.deleteFileByTime(file, System.currentTimeMillis(), 24 * 3600 * 1000);
        }
	}

	/**
	 * Rejects a null or empty path or desc, or a path that is not an existing regular file, before
	 * handing the upload to the routine. It returns false in those cases and when no routine
	 * exists.
	 */
	@Override
	public boolean docRemoteOpen(String path, String desc,
			OnTaskRet onTaskRet) {
		GenseeLog.d(TAG, "docRemoteOpen path = " + path + " fileName " + desc);
		if (null == path || "".equals(path) || null == desc || "".equals(desc)) {
			GenseeLog.e(TAG, "docRemoteOpen Error path = " + path + " desc " + desc);
			return false;
		}
		File file = new File(path);
		if (!file.isFile() || !file.exists()) {
			GenseeLog.e(TAG, "docRemoteOpen Error path = " + path + " is not a file or not exist");
			return false;
		}
		IRoutine iRoutine = getRoutine();
		return iRoutine != null && iRoutine.docRemoteOpen(path, desc, onTaskRet);
	}

	/**
	 * Reported straight away on the calling thread, not through postPool.
	 */
	@Override
	public void onDocRename(int docId, String name) {
		GenseeLog.d(TAG, "onDocRename name = " + name);
		if (mDocCallBack != null)
			mDocCallBack.onDocRename(docId, name);
	}

	@Override
	public void onPageChanged(int oldDocId, int oldPageId, int newDocId, int newPageId) {
        GenseeLog.d(TAG, "onPageChanged docId = " + oldDocId + " pageId = " + oldPageId
                + " newDocId = " + newDocId + " newPageId = " + newPageId);
		// 目前暂不做处理
	}

	/**
	 * Also reported straight away on the calling thread, without postPool.
	 */
	@Override
	public void onDocUploadStatus(String docxid, int doctype, int status) {
		GenseeLog.d(TAG, "onDocRename name = " + docxid);
		if (mDocCallBack != null)
			mDocCallBack.onDocUploadStatus(docxid, doctype, status);
	}
}
