package com.dravivan.photochooser;

/**
 * One picture bucket of the media store: its id, name, a cover picture and how many pictures it
 * holds. Two albums with the same bucket id are the same album.
 */
public class Album {

    private String albumId;
    private String name;
    private String coverPath;
    private int picCount;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    /**
     * Equality and hashCode use only albumId, so an album with a new name, cover or count still
     * matches its earlier copy in sets and lists; two null ids are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Album)) {
            return false;
        }
        Album other = (Album) o;
        return albumId == null ? other.albumId == null : albumId.equals(other.albumId);
    }

    @Override
    public int hashCode() {
        return albumId == null ? 0 : albumId.hashCode();
    }
}
