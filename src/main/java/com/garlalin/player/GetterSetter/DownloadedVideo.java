package com.garlalin.player.GetterSetter;

/**
 * A video file in the downloads folder: its shown name, path, extension and size as text.
 */
public class DownloadedVideo {

    private String name;
    private String path;
    private String extension;
    /**
     * Already formatted text, not a byte count, so it cannot be compared or summed as a number.
     */
    private String fileSize;

    public DownloadedVideo(String name, String path, String extension, String fileSize) {
        this.name = name;
        this.path = path;
        this.extension = extension;
        this.fileSize = fileSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getExtension() {
        return extension;
    }

    public String getFileSize() {
        return fileSize;
    }
}
