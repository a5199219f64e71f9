package com.tellevan.app.businesscard.model;

/**
 * 本地文件列表的一行
 */
public class FileRecord {
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
