/*
 * Describes a folder by its path, the number of files counted in it and the path of its first
 * image. Only the constructor sets these private fields, and the getters give read-only access.
 */
package com.jaldezo.yungou.bean;

//选择相册的item
public class SelectImgItem {
    private String pathName;
    //图片文件数量
    private int fileCount;
    //第一张图片的路径
    private String firstImagePath;
    public SelectImgItem(String pathName, int fileCount, String firstImagePath) {
        this.pathName = pathName;
        this.fileCount = fileCount;
        this.firstImagePath = firstImagePath;
    }
    public String getPathName() {
        return pathName;
    }
    public int getFileCount() {
        return fileCount;
    }
    public String getFirstImagePath() {
        return firstImagePath;
    }
    /**
     * Output starts with the label SelectImgGVItem rather than this class's own name, so search
     * logs for that label.
     */
    @Override
    public String toString() {
        return "SelectImgGVItem{" +
                "pathName='" + pathName + '\'' +
                ", fileCount=" + fileCount +
                ", firstImagePath='" + firstImagePath + '\'' +
                '}';
    }
}
