package com.lanmebex.itbullsjava.models;

/**
 * One of the other apps, as the server sends it or as the bundled default list holds it. A null
 * imageUrl means the picture is the bundled pictureResource.
 */
public class AppInfoData {

    private String imageUrl;
    private String title;
    private String description;
    /**
     * The app's package id, used in a market details link.
     */
    private String downloadUrl;
    private int pictureResource;

    public AppInfoData(String imageUrl, String title, String description, String downloadUrl, int pictureResource) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.downloadUrl = downloadUrl;
        this.pictureResource = pictureResource;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPictureResource() {
        return pictureResource;
    }
}
