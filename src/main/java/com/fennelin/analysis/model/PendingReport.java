/*
 * Plain holder for one waiting report: its row id, upload address, file path and type. The
 * defaults are id 0, empty url and path, and type -1, so a bean filled only through setters keeps
 * -1 until setType is called.
 */
package com.fennelin.analysis.model;

/**
 * 待上传的报告，即reports表的一行：id、上传地址、文件路径和类型
 */
public final class PendingReport {
    private long id = 0;
    private String url = "";
    private String path = "";
    private int type = -1;

    public PendingReport() {
    }

    /**
     * Stores the arguments as given, so null url or path stay null.
     */
    public PendingReport(long id, String url, String path, int type) {
        this.id = id;
        this.url = url;
        this.path = path;
        this.type = type;
    }

    public final String getUrl() {
        return url;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }
}
