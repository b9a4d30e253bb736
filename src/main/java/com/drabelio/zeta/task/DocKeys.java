/*
 * Holds the string keys under which document-capture tasks read and write shared values in the
 * task input map. For example, IMAGE_MAP maps names to the TGFrame objects that CropImageTask
 * crops.
 */
package com.drabelio.zeta.task;

public class DocKeys {
    public static final String ZETA_DOC_PIPE_ACTIVITY = "zetaDocPipeActivity";
    public static final String DOC_CONFIG = "docConfig";
    public static final String DOC_CONFIG_POINTS = "docConfigPoints";
    public static final String DOC_PREVIEW_SIZE = "docPreviewSize";
    public static final String DOC_SCREEN_SIZE = "docScreenSize";
    public static final String DOC_SURFACE_VIEW_SIZE = "docSurfaceViewSize";
    public static final String DOC_IMAGE = "docImage";
    public static final String FLASH_IMAGE = "flashImage";
    public static final String IMAGE_MAP = "imageMap";
}
