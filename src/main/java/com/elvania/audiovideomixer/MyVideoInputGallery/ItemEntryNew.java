/*
 * Pairs a VideoModel with a flag; SearchVideoAdapter shows an ad at any position whose entry is
 * flagged, and the flag-only constructor builds those placeholders.
 */
package com.elvania.audiovideomixer.MyVideoInputGallery;

public class ItemEntryNew {

    VideoModel mVideoModel;
    boolean flag;

    public ItemEntryNew(VideoModel videoModel, boolean flag) {
        super();
        this.mVideoModel = videoModel;
        this.flag = flag;
    }

    public ItemEntryNew(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public VideoModel getVideoModel() {
        return mVideoModel;
    }
}
