/*
 * Shared mutable paths read and written across screens; each null until set.
 */
package com.elvania.audiovideomixer.Utils;

public class Constant {
    public static String videoPathinGallery;
    public static String audioPreviewUri;
    public static String audioOutputUri;
}
