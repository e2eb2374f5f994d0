/*
 * Callback for reporting progress as a time, a maximum and a scale.
 */
package com.elvania.audiovideomixer.interfaces;

public interface OnProgressVideoListener {

    void updateProgress(int time, int max, float scale);
}
