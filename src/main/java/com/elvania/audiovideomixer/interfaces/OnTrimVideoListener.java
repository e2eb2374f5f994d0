/*
 * Callbacks for a trim run: start, finish with a result Uri, or cancel.
 */
package com.elvania.audiovideomixer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {

    void onStartTrim();

    void onFinishTrim(Uri url);

    void onCancel();
}
