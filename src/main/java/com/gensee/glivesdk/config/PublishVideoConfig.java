/*
 * Carried inside GSLiveConfig through the intent extra, which is why it is Serializable.
 * LiveActivity.startPublish reads all three fields once the room is joined.
 */
package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * Publisher video settings: hard or soft encoding, quality and ratio. The setters chain.
 */
public class PublishVideoConfig implements Serializable {
    private boolean hardEncode;
    /**
     * Used only in PUBLISH_VIDEO_DOC; the pure video modes send 16:9 whatever is set here. With
     * QUALITY_MIDDLE and 4:3, the width is 540 * 4 / 3 = 720.
     */
    private PublishVideoRatio publishVideoRatio;
    /**
     * Must be set for the publish modes, since startPublish calls getHeight on it.
     */
    private PublishVideoQuality videoQuality;

    public boolean isHardEncode() {
        return hardEncode;
    }

    public PublishVideoConfig setHardEncode(boolean hardEncode) {
        this.hardEncode = hardEncode;
        return this;
    }

    public PublishVideoRatio getPublishVideoRatio() {
        return publishVideoRatio;
    }

    public PublishVideoConfig setPublishVideoRatio(PublishVideoRatio publishVideoRatio) {
        this.publishVideoRatio = publishVideoRatio;
        return this;
    }

    public PublishVideoQuality getVideoQuality() {
        return videoQuality;
    }

    public PublishVideoConfig setVideoQuality(PublishVideoQuality videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }
}
