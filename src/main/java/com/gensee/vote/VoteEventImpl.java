/*
 * Bridges vote, card and first-answer events to one IVoteCallBack, handing each delivery to
 * postPool. After a successful join confirm it opens a window of TIMELONG ms. During that window,
 * add, publish, publish-result and deadline events are cached by group id instead of delivered.
 * When the Timer fires, a pool task closes the window and replays the cache, choosing one callback
 * per group from its flags and the local user's role. Other events, and all four kinds once the
 * window closes, go straight to the callback.
 */
package com.gensee.vote;

import com.gensee.callback.IVoteCallBack;
import com.gensee.card.Card;
import com.gensee.room.AbsModule;
import com.gensee.routine.IRTEvent;
import com.gensee.user.UserManager;
import com.gensee.utils.GenseeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class VoteEventImpl extends AbsModule implements IRTEvent.IVoteEvent {

	private static final String TAG = VoteEventImpl.class.getSimpleName();

	/**
	 * Delay in milliseconds before the cached groups are replayed; it is passed to Timer.schedule
	 * as it is.
	 */
	private static final int TIMELONG = 3000;

	private Timer timer;

	private TimerTask timerTask;

	/**
	 * True while the cache window is open; event tasks read it to choose between delivering and
	 * caching, and the replay task clears it.
	 */
	private AtomicBoolean bFirst = new AtomicBoolean(false);

	private IVoteCallBack voteCallBack;

	/**
	 * Latest object seen for each group id during the window, one entry per id; a new list is made
	 * on each successful confirm, and the list is guarded by this object's monitor.
	 */
	private List<VoteGroup> cacheVoteList;


	/**
	 * 获取Tag用于显示日志信息
	 *
	 */
	@Override
	protected String onGetLogTag() {
		return TAG;
	}

	public void setVoteCallBack(IVoteCallBack voteCallBack) {
		this.voteCallBack = voteCallBack;
	}

	@Override
	public void OnVoteJoinConfirm(final boolean bRet) {
		GenseeLog.i(TAG, "OnVoteJoinConfirm bRet " + bRet);
		postPool(new Runnable() {
			@Override
			public void run() {
				voteConfirm(bRet);
			}
		});
	}

	/**
	 * The callback gets the join result first; a failed join opens no window, so later events are
	 * delivered directly.
	 */
	private void voteConfirm(boolean bRet) {
		if (null != voteCallBack) {
			voteCallBack.onVoteJoinConfirm(bRet);
		}

		if (bRet) {
			bFirst.set(true);
			cacheVoteList = new ArrayList<>();
			timer = new Timer();
			timerTask = new TimerTask() {
				public void run() {
					GenseeLog.i(TAG, "onVote cache  finish");
					// The replay runs as a pool task, after every event received before it, so a group
					// cached by one of them is in the list it replays.
					postPool(new Runnable() {
						@Override
						public void run() {
							// Cleared before the lock is taken, so event tasks that run after this
							// point deliver directly.
							bFirst.set(false);
							synchronized (VoteEventImpl.this) {
								for (int i = 0; i < cacheVoteList.size(); i++) {
									VoteGroup voteGroup = cacheVoteList.get(i);
									// For a group still open, the replay uses onVotePublish when
									// the latest cached object has the publish flag set and
									// onVoteAdd otherwise; each group gets exactly one callback.
									if (!voteGroup.isM_bPublishResult() && !voteGroup.isM_bDeadline()) {
										if (voteGroup.isM_bPublish()) {
											if (null != voteCallBack) {
												voteCallBack.onVotePublish(voteGroup);
											}
										} else {
											if (null != voteCallBack) {
												voteCallBack.onVoteAdd(voteGroup);
											}
										}
									} else {
										// Closed groups are replayed only when UserManager reports
										// isHost or isPanlist; other users get no callback for
										// them. Because the result flag is tested first, a group
										// that has both a published result and a deadline is
										// replayed through onVotePublishResult.
										if (UserManager.getIns().isHost()
												|| UserManager.getIns().isPanlist()) {
											if (voteGroup.isM_bPublishResult()) {
												if (null != voteCallBack) {
													voteCallBack.onVotePublishResult(voteGroup);
												}
											} else {
												if (null != voteCallBack) {
													voteCallBack.onVoteDeadline(voteGroup);
												}
											}
										}
									}
								}
							}
						}
					});
				}
			};
			// A one-shot schedule; cancelTimer can stop it before it fires.
			timer.schedule(timerTask, TIMELONG);
		}
	}

	@Override
	public void OnVoteAdd(final VoteGroup pGroup, long uiOptUser) {
		GenseeLog.i(TAG, "OnVoteAdd optUser " + uiOptUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				// The flag is read inside the pool task, not when the event arrives, so whether
				// the event is cached depends on when its task runs compared with the replay task.
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVoteAdd(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVoteDel(final VoteGroup pGroup, long uiOptUser) {
		// Deletions are never cached, so one that arrives inside the window reaches the callback
		// without waiting for the replay.
		GenseeLog.i(TAG, "OnVoteDel optUser " + uiOptUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (null != voteCallBack) {
					voteCallBack.onVoteDel(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVotePublish(final VoteGroup pGroup, long uiOptUser) {
		GenseeLog.i(TAG, "OnVotePublish optUser " + uiOptUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVotePublish(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVotePublishResult(final VoteGroup pGroup, long uiOptUser) {
		GenseeLog.i(TAG, "OnVotePublishResult optUser " + uiOptUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get() ) {
					if (null != voteCallBack) {
						voteCallBack.onVotePublishResult(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVoteSubmit(final VoteGroup pGroup, final long uiOptUser) {
		// Submissions bypass the cache; the callback is checked when the event arrives, so if none
		// is set then nothing is posted.
		GenseeLog.i(TAG, "OnVoteSubmit optUser " + uiOptUser);
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onVoteSubmit(pGroup);
				}
			});
		}
	}

	@Override
	public void OnVoteDeadline(final VoteGroup pGroup, long uiOptUser) {
		GenseeLog.i(TAG, "OnVoteDeadline optUser " + uiOptUser);
		postPool(new Runnable() {
			@Override
			public void run() {
				if (!bFirst.get()) {
					if (null != voteCallBack) {
						voteCallBack.onVoteDeadline(pGroup);
					}
				} else {
					cacheVote(pGroup);
				}
			}
		});
	}

	@Override
	public void OnVotePostUrl(final String strURL, final long uiOptUser) {
		GenseeLog.i(TAG, "OnVotePostUrl optUser " + uiOptUser);
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onVotePostUrl(strURL, uiOptUser);
				}
			});
		}
	}

	@Override
	public void onVoteClose() {
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onVoteClose();
				}
			});
		}
	}

	/**
	 * Stops the Timer and drops its replay if it has not fired yet; the cache list and bFirst are
	 * left as they are.
	 */
	public void cancelTimer() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 缓存数据
	 * 
	 */
	private void cacheVote(final VoteGroup voteGroup) {
		GenseeLog.i(TAG, "cacheVote enter");
		// Called on the pool task of the event, so the group is cached before the replay task runs.
		synchronized (this) {
			boolean replaced = false;
			for (int i = 0; i < cacheVoteList.size(); i++) {
				if (cacheVoteList.get(i).getM_strId()
						.equals(voteGroup.getM_strId())) {
					cacheVoteList.set(i, voteGroup);
					replaced = true;
					break;
				}
			}

			if (!replaced) {
				cacheVoteList.add(voteGroup);
			}
		}
	}

	@Override
	public void onCardPublish(final Card card) {
		GenseeLog.i(TAG, "onCardPublish card "+card);
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onCardPublish(card);
				}
			});
		}
	}

	@Override
	public void onCardResultPublish(final int type, final int total, final int[] itemSubmits, final int[] itemOptions) {
		postPool(new Runnable() {
			@Override
			public void run() {
				// The id string is built only for the log: itemSubmits {3, 5} gives " 3 5", with a
				// leading space. itemOptions is passed through without being logged.
				int size = itemSubmits.length;
				String ids = "";
				for (int id : itemSubmits) {
					ids = ids + " " + id;
				}
				GenseeLog.i(TAG, "onCardResultPublish nSize " + size + " ids = " + ids);
				if (null != voteCallBack) {
					voteCallBack.onCardResultPublish(type, total, itemSubmits, itemOptions);
				}
			}
		});
	}

	@Override
	public void onCardSubmit(final long userid, final int[] itemids) {
		postPool(new Runnable() {
			@Override
			public void run() {
				// Builds a log string the same way as onCardResultPublish; itemids reaches the
				// callback unchanged.
				int size = itemids.length;
				String ids = "";
				for (int id : itemids) {

					ids = ids + " " + id;
				}
				GenseeLog.i(TAG, "onCardSubmit nSize " + size + " ids = " + ids);
				if (null != voteCallBack) {
					voteCallBack.onCardSubmit(userid, itemids);
				}
			}
		});
	}

	@Override
	public void onCardEnd() {
		GenseeLog.i(TAG, "onCardEnd ");
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					voteCallBack.onCardEnd();
				}
			});
		}
	}

	@Override
	public void onVieToAnswerFirstStart(final int durationSec, final int delaySec) {
		GenseeLog.i(TAG, "onVieToAnswerFirstStart durationSec = " + durationSec + " delaySec = " + delaySec);

		// The callback is checked before posting and again inside the task, so a task posted while
		// a callback was set does nothing if the callback is set to null before the task runs.
		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					if (null != voteCallBack) {
						voteCallBack.onVieToAnswerFirstStart(durationSec,delaySec);
					}
				}
			});
		}
	}

	@Override
	public void onVieToAnswerFirstEnd() {
		GenseeLog.i(TAG, "onVieToAnswerFirstEnd");

		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					if (null != voteCallBack) {
						voteCallBack.onVieToAnswerFirstEnd();
					}
				}
			});
		}
	}

	@Override
	public void onVieToAnswerFirstSubmit(final long userId, final String userName) {
		GenseeLog.i(TAG, "onVieToAnswerFirstSubmit userId=" + userId + " userName="+userName);

		if (null != voteCallBack) {
			postPool(new Runnable() {
				@Override
				public void run() {
					if (null != voteCallBack) {
						voteCallBack.onVieToAnswerFirstSubmit(userId,userName);
					}
				}
			});
		}
	}
}
