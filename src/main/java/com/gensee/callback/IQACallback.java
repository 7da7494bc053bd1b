package com.gensee.callback;

import com.gensee.qa.QaQuestion;

/**
 * Receives question-and-answer events from the qa module. The state passed with a question is
 * one of IRTEvent.IQAState.
 */
public interface IQACallback {

    void onQaJoinConfirm(int result);

    void onQaQuestion(QaQuestion question, int state);

    void onQaSettingUpdate(boolean autoPublish, boolean enabled, boolean voiceEnabled);
}
