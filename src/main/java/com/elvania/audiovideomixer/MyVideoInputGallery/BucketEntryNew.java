/*
 * Holds one row of the folder list: an album name, an image path, a flag and a bucket size, each
 * read back through a getter. FolderViewAdapter treats an entry whose flag is true as an ad slot
 * and any other entry as a folder row. The flag-only constructor is how that adapter builds its ad
 * placeholders.
 */
package com.elvania.audiovideomixer.MyVideoInputGallery;

public class BucketEntryNew {

    String album;
    String image;
    boolean flag;
    int bucketSize;

    public BucketEntryNew(String album, boolean flag) {
        super();
        this.album = album;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image, boolean flag) {
        super();
        this.album = album;
        this.image = image;
        this.flag = flag;
    }

    public BucketEntryNew(String album, String image, boolean flag, int bucketSize) {
        super();
        this.album = album;
        this.image = image;
        this.flag = flag;
        this.bucketSize = bucketSize;
    }

    public BucketEntryNew(boolean flag) {
        super();
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }

    public String getalbum() {
        return album;
    }

    public String getImage() {
        return image;
    }

    public int getBucketSize() {
        return bucketSize;
    }
}
