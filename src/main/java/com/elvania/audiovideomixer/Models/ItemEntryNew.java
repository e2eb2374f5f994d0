/*
 * Pairs a VideoModel with a boolean flag for one list row; the flag-only constructor leaves the
 * model null, which getVideoModel then returns.
 */
package com.elvania.audiovideomixer.Models;

public class ItemEntryNew {

    public VideoModel mVideoModel;
    public boolean flag;
    public ItemEntryNew(VideoModel path  , boolean flag)
    {
        this.mVideoModel=path ;
        this.flag = flag ;
    }
    public ItemEntryNew(boolean flag) {
        this.flag = flag;
    }
    public boolean getFlag()
    {
        return flag;
    }
    public VideoModel getVideoModel()
    {
        return mVideoModel;
    }

}
