package cn.lansatec.videorecord.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A video being recorded: its folder, base name, bit rate and its parts (one per recording start).
 */
public class MediaObject {

    /** one recorded part */
    public static class MediaPart {
        public final int cameraId;
        public final String mediaPath;
        public final long startTime;

        MediaPart(int cameraId, String mediaPath, long startTime) {
            this.cameraId = cameraId;
            this.mediaPath = mediaPath;
            this.startTime = startTime;
        }
    }

    private final String baseName;
    private final String outputDirectory;
    private final int videoBitrate;
    private final List<MediaPart> mediaParts = new ArrayList<>();
    private int partCount;

    public MediaObject(String baseName, String outputDirectory, int videoBitrate) {
        this.baseName = baseName;
        this.outputDirectory = outputDirectory;
        this.videoBitrate = videoBitrate;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getOutputDirectory() {
        return outputDirectory;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public List<MediaPart> getMedaParts() {
        return new ArrayList<>(mediaParts);
    }

    /** a new part recorded with camera {@code cameraId}, file {@code <dir>/<n><suffix>} */
    public MediaPart buildMediaPart(int cameraId, String suffix) {
        MediaPart part = new MediaPart(cameraId,
                outputDirectory + File.separator + (++partCount) + suffix, System.currentTimeMillis());
        mediaParts.add(part);
        return part;
    }

    public void removePart(MediaPart part, boolean deleteFile) {
        mediaParts.remove(part);
        if (deleteFile && part != null) {
            new File(part.mediaPath).delete();
        }
    }
}
