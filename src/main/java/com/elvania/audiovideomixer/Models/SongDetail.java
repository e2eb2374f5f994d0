package com.elvania.audiovideomixer.Models;

/**
 * One song of the device's music, as AudioActivity reads it from MediaStore. The list shows the
 * album name under the title and filters on artist, title and album.
 */
public class SongDetail {

    private final String artist;
    private final String title;
    private final String path;
    private final String album_name;

    public SongDetail(boolean selected, int id, int album_id, String artist, String title, String path,
                      String display_name, String duration, String album_name) {
        this.artist = artist;
        this.title = title;
        this.path = path;
        this.album_name = album_name;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
