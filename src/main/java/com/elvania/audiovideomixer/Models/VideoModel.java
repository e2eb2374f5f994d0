package com.elvania.audiovideomixer.Models;

/**
 * One gallery video as read from MediaStore. Duration and size stay the strings the cursor gives.
 */
public class VideoModel {

    private String title;
    public String path;
    private String duration;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
