package com.elvania.audiovideomixer.Models;

public class MediaControl {

    /**
     * Which MediaStore query AudioActivity.getList runs: all music, a genre, an artist or an album.
     */
    public enum SonLoadFor {
        All, Gener, Artis, Album
    }
}
