package com.vv51.mvbox;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the native media tools (com.vv51.mvbox, a JNI library on a video codec that can't
 * be had here). getVideoInfo reads what the file's format tells (an MP4's picture size, frame
 * rate and duration, through metadata-extractor; the bit rate from the file's size and duration);
 * a file it can't read gives an empty info (all 0). getVideoFirstPicture can't decode a frame
 * without the codec: it writes a plain grey JPEG of the video's size in its place. It returns 0 on
 * success and -1 when the video can't be read or the picture can't be written.
 */
public class MediaTools {

    private static final MediaTools INSTANCE = new MediaTools();

    public static MediaTools getInstance() {
        return INSTANCE;
    }

    /** The first argument, the JNI name of the info class, is not needed here. */
    public VideoMediaInfo getVideoInfo(String infoClass, String path) {
        VideoMediaInfo info = new VideoMediaInfo();
        if (path == null) {
            return info;
        }
        File file = new File(path);
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(file);
            Mp4Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
            Mp4VideoDirectory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
            if (movie != null && movie.containsTag(Mp4Directory.TAG_DURATION) && movie.containsTag(Mp4Directory.TAG_TIME_SCALE)) {
                info.timelength = movie.getLong(Mp4Directory.TAG_DURATION) * 1000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE);
            }
            if (video != null) {
                info.width = intOf(video, Mp4VideoDirectory.TAG_WIDTH);
                info.height = intOf(video, Mp4VideoDirectory.TAG_HEIGHT);
                info.frameRate = Math.round(video.containsTag(Mp4VideoDirectory.TAG_FRAME_RATE)
                        ? video.getDouble(Mp4VideoDirectory.TAG_FRAME_RATE) : 0);
            }
            if (info.timelength > 0) {
                info.bitrate = (int) Math.min(Integer.MAX_VALUE, file.length() * 8 * 1000 / info.timelength);
            }
        } catch (Exception e) {
            return new VideoMediaInfo();
        }
        return info;
    }

    public int getVideoFirstPicture(String inPath, String outPath) {
        VideoMediaInfo info = getVideoInfo(null, inPath);
        if (info.width <= 0 || info.height <= 0) {
            return -1;
        }
        Bitmap frame = Bitmap.createBitmap(info.width, info.height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            frame.recycle();
        }
    }

    private static int intOf(Directory directory, int tag) throws Exception {
        return directory.containsTag(tag) ? directory.getInt(tag) : 0;
    }
}
