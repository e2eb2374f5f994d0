/*
 * Holds one album row for a list: its name, an image string, a flag and an item count. Each
 * constructor sets a subset of these; fields not passed stay null, false or 0.
 */
package com.elvania.audiovideomixer.Models;

public class BucketEntryNew {


    public String image;
    public String album;
    public boolean flag;
    public int bucketSize;
    public BucketEntryNew(String album  , boolean flag)
    {
        this.album=album ;
        this.flag = flag ;
    }

    public BucketEntryNew(String album,String image, boolean flag)
    {
        this.album=album ;
        this.image=image ;
        this.flag = flag ;
    }

    public BucketEntryNew(String album,String image, boolean flag,int bucketSize)
    {
        this.album=album ;
        this.image=image ;
        this.flag = flag ;
        this.bucketSize = bucketSize;
    }

    /**
     * Leaves album and image null, so getalbum and getImage return null for such rows.
     */
    public BucketEntryNew(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag()
    {
        return flag;
    }
    public String getalbum()
    {
        return album;
    }
    public String getImage()
    {
        return image;
    }


    public int getBucketSize() {
        return bucketSize;
    }
}
