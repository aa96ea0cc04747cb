/*
 * Holds one saved record's values, set once by the constructor and exposed only through getters,
 * so an instance does not change after it is built.
 */
package com.lordavia.measuretools.database;

/**
 * One row of image_info: a saved measurement photo, what was measured and when.
 */
public class ImageRecord {
    private int id;
    private String path;
    private String type;
    private String consult;
    /**
     * time is kept as the text it was given; nothing here parses it.
     */
    private String time;

    public ImageRecord(int id, String path, String type, String consult, String time) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.consult = consult;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getConsult() {
        return consult;
    }

    public String getTime() {
        return time;
    }
}
