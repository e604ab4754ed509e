/*
 * initDecode creates and starts a MediaCodec decoder for the given MIME type, sized from PlayInfo.
 * decodeFrame feeds one compressed frame, then drains every picture ready at that moment. Each
 * picture is copied to I420, recorded in StreamInfoManager and sent to the listener or the frame
 * cache. The object lock guards the codec, so init, decode and release never overlap. release also
 * clears the listener, so setOnUpdateFrameListener must be called again after initDecode.
 */
package com.valdelix.baselibrary.connect.decode.hard;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.valdelix.baselibrary.connect.GetStreamManager;
import com.valdelix.baselibrary.connect.decode.StreamInfoManager;
import com.valdelix.baselibrary.connect.decode.cache.FrameCacheManager;
import com.valdelix.baselibrary.model.PlayInfo;
import com.valdelix.baselibrary.utils.LogUtils;

import java.nio.ByteBuffer;

/**
 * Decodes H.264/H.265 frames with the phone's MediaCodec decoder and hands the pictures on as
 * I420, through the frame cache when it is on.
 */
public class DecodeHardManager {
    private static final DecodeHardManager INSTANCE = new DecodeHardManager();

    private MediaCodec codec;
    private volatile GetStreamManager.OnUpdateFrameListener listener;
    /**
     * Presentation time in microseconds. It rises by 40000 per queued frame and is kept across
     * initDecode calls.
     */
    private long pts;

    public static DecodeHardManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupportHardDecode() {
        // Only decoders count and only the AVC type is checked, so true means an H.264 decoder
        // exists.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) return true;
            }
        }
        return false;
    }

    public synchronized void initDecode(String mime) {
        release();
        // Falls back to 1280x720 while PlayInfo has no size yet.
        int w = PlayInfo.frameWidth > 0 ? PlayInfo.frameWidth : 1280;
        int h = PlayInfo.frameHeight > 0 ? PlayInfo.frameHeight : 720;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            MediaFormat format = MediaFormat.createVideoFormat(mime, w, h);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (Exception e) {
            LogUtils.e("hard decoder", e.getMessage());
            // A failed setup leaves codec null, so decodeFrame returns false until the next
            // successful initDecode.
            codec = null;
        }
    }

    public void setOnUpdateFrameListener(GetStreamManager.OnUpdateFrameListener listener) {
        this.listener = listener;
    }

    public synchronized boolean decodeFrame(byte[] frame) {
        if (codec == null) return false;
        try {
            // Waits up to 10 ms for a free input buffer. If none is free, the frame is dropped and
            // false is returned.
            int in = codec.dequeueInputBuffer(10000);
            if (in < 0) return false;
            ByteBuffer buffer = codec.getInputBuffer(in);
            buffer.clear();
            buffer.put(frame);
            // Example: the first frame after start gets pts 40000 and the second gets 80000.
            codec.queueInputBuffer(in, 0, frame.length, pts += 40000, 0);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int out;
            // A timeout of 0 collects only pictures that are already done; those still decoding
            // come out on a later call.
            while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
                Image image = codec.getOutputImage(out);
                if (image != null) {
                    output(image);
                    image.close();
                }
                codec.releaseOutputBuffer(out, false);
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("hard decode", e.getMessage());
            return false;
        }
    }

    /**
     * Copies the Y, U and V planes, whatever their strides, into one I420 array.
     */
    private void output(Image image) {
        // Example at 1280x720: the array is 1,382,400 bytes, Y fills the first 921,600 and U and V
        // take 230,400 each. With a pixel stride of 2, x = 3 in a chroma row is read 6 bytes past
        // the row start.
        int w = image.getWidth(), h = image.getHeight();
        byte[] i420 = new byte[w * h * 3 / 2];
        int pos = 0;
        for (int p = 0; p < 3; p++) {
            Image.Plane plane = image.getPlanes()[p];
            ByteBuffer b = plane.getBuffer();
            int pw = p == 0 ? w : w / 2, ph = p == 0 ? h : h / 2;
            for (int y = 0; y < ph; y++) {
                for (int x = 0; x < pw; x++) {
                    i420[pos++] = b.get(y * plane.getRowStride() + x * plane.getPixelStride());
                }
            }
        }
        StreamInfoManager.getInstance().setFrameWidth(w);
        StreamInfoManager.getInstance().setFrameHeight(h);
        StreamInfoManager.getInstance().countFrame();
        GetStreamManager.OnUpdateFrameListener l = listener;
        // With the cache on, the picture goes only to the cache, whose thread later calls its own
        // listener.
        if (FrameCacheManager.getInstance().isCacheFrameEnable()) {
            FrameCacheManager.getInstance().addFrame(w, h, i420);
        } else if (l != null) {
            l.onUpdateFrame(w, h, i420);
        }
    }

    public synchronized void release() {
        listener = null;
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            // Errors from stop are ignored so that release still runs and codec is cleared.
            codec.release();
            codec = null;
        }
    }
}
