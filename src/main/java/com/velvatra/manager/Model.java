package com.velvatra.manager;

import java.io.File;

/**
 * One row of the list. thumbKind says what the row shows as its picture: 2 an image's thumbnail,
 * 0 an mp4's video thumbnail, 1 the icon. The placeholder row has a null file.
 */
public class Model {
    File file;
    boolean selected;
    int icon;
    long size;
    int numOfFiles;
    int thumbKind;

    public Model(File file, boolean selected, int icon, long size, int numOfFiles, int thumbKind) {
        this.file = file;
        this.selected = selected;
        this.icon = icon;
        this.size = size;
        this.numOfFiles = numOfFiles;
        this.thumbKind = thumbKind;
    }
}
