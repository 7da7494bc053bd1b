/*
 * Votes mostly arrive as a VoteGroup, and onVotePostUrl and onVoteClose are the exceptions. Answer
 * cards arrive as a Card, with results and submissions as int arrays. The answer race starts with
 * a duration and a delay, and its submissions name a user by id and name.
 */
package com.gensee.callback;

import com.gensee.card.Card;
import com.gensee.vote.VoteGroup;

/**
 * Receives vote, card and answer-race events from the vote module.
 */
public interface IVoteCallBack {

    void onVoteJoinConfirm(boolean isOk);

    void onVoteAdd(VoteGroup voteGroup);

    void onVoteDel(VoteGroup voteGroup);

    void onVotePublish(VoteGroup voteGroup);

    void onVotePublishResult(VoteGroup voteGroup);

    void onVoteSubmit(VoteGroup voteGroup);

    void onVoteDeadline(VoteGroup voteGroup);

    void onVotePostUrl(String url, long optUser);

    void onVoteClose();

    void onCardPublish(Card card);

    void onCardResultPublish(int type, int total, int[] itemSubmits, int[] itemOptions);

    void onCardSubmit(long userId, int[] itemIds);

    void onCardEnd();

    void onVieToAnswerFirstStart(int durationSec, int delaySec);

    void onVieToAnswerFirstEnd();

    void onVieToAnswerFirstSubmit(long userId, String userName);
}
