package com.velnovex.voicechangerapp.model;

/**
 * One audio file found by MusicListActivity: its file name and absolute path.
 */
public class PRATHAM_Songs {

    String title, path;

    public PRATHAM_Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
