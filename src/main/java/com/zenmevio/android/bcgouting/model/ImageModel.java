/*
 * Holds one photo's id, name, uploader name and creation date as strings that are fixed at
 * construction. It has no setters, and it is Serializable.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

public class ImageModel implements Serializable {
    private String photoId, photoName, userName, creationDate;

    public ImageModel(String photoId, String photoName, String userName, String creationDate) {
        this.photoId = photoId;
        this.photoName = photoName;
        this.userName = userName;
        this.creationDate = creationDate;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getPhotoName() {
        return photoName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreationDate() {
        return creationDate;
    }
}
