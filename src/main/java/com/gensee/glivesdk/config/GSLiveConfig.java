package com.gensee.glivesdk.config;

import java.io.Serializable;

/**
 * How a live room is opened: the mode and, for the publish modes, the video settings.
 */
public class GSLiveConfig implements Serializable {
    private LiveMode liveMode;
    private PublishVideoConfig publishVideoConfig;

    public LiveMode getLiveMode() {
        return liveMode;
    }

    public void setLiveMode(LiveMode liveMode) {
        this.liveMode = liveMode;
    }

    public PublishVideoConfig getPublishVideoConfig() {
        return publishVideoConfig;
    }

    public void setPublishVideoConfig(PublishVideoConfig publishVideoConfig) {
        this.publishVideoConfig = publishVideoConfig;
    }
}
