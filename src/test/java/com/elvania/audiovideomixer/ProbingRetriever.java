package com.elvania.audiovideomixer;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/**
 * The phone's media facts: duration and has-audio of a real file, read with ffprobe. A file that
 * ffprobe can't read fails as it does on a phone.
 */
@Implements(MediaMetadataRetriever.class)
public class ProbingRetriever extends ShadowMediaMetadataRetriever {

    private String report;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        report = Phone.probe(path);
        if (Phone.durationIn(report) < 0) {
            throw new IllegalArgumentException("unreadable media " + path);
        }
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
            return String.valueOf(Phone.durationIn(report));
        }
        if (keyCode == MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) {
            return report.contains("codec_type=audio") ? "yes" : null;
        }
        return super.extractMetadata(keyCode);
    }
}
