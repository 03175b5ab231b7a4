/*
 * Classifies H.264 Annex B buffers by the type of their first NAL unit, skipping SEI units to the
 * next start code. isSequeseHeader accepts SPS or PPS; isKeyFrame also accepts IDR slices.
 * parseNALUStart scans for a three- or four-byte start code and returns -1 when none is found,
 * which both classifiers turn into false at their offset check.
 */
package com.vv51.vvlive.vvav.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * NALU相关的处理函数
 */
public class NaluUtil {

    /**
     * 判断序列头
     *
     * SPS和PPS 序列头
     */
    public static boolean isSequeseHeader(ByteBuffer bb, MediaCodec.BufferInfo info){
        return isSequeseHeader(bb,info,0);
    }

    public static boolean isSequeseHeader(ByteBuffer bb, MediaCodec.BufferInfo info,int offset){
        if (offset < 0){
            return false;
        }

        if (null == bb){
            return false;
        }

        // A zero at offset+2 means a four-byte start code, so the NAL header is at offset+4,
        // otherwise at offset+3. For example, 00 00 00 01 65 gives 0x65 & 0x1f = 5.
        int nalstart  = offset;
        if (bb.get(nalstart + 2)== 0x00)
            nalstart++;

        int naltype = bb.get(nalstart + 3) & 0x1f;
        switch (naltype){
            case 7:
            case 8:
                // SPS PPS
                return true;
            case 6:
                // SEI，继续查找下一个NALU
                return isSequeseHeader(bb,info,parseNALUStart(bb,nalstart + 2,info.size));
            default:
                break;
        }

        return false;
    }

    /**
     * 判断是否是关键帧
     */
    public static boolean isKeyFrame(ByteBuffer bb, MediaCodec.BufferInfo info){
        return isKeyFrame(bb,info,0);
    }

    public static boolean isKeyFrame(ByteBuffer bb, MediaCodec.BufferInfo info,int offset){
        if (offset < 0){
            return false;
        }
        if (null ==  bb){
            return false;
        }

        int nalstart  = offset;
        if (bb.get(nalstart + 2)== 0x00)
            nalstart++;

        int naltype = bb.get(nalstart + 3) & 0x1f;
        switch (naltype){
            case 5:
                // IDR NALU
                return true;
            case 6:
                // SEI，继续查找下一个NALU
                return isKeyFrame(bb,info,parseNALUStart(bb,nalstart + 2,info.size));
            case 7:
                // SPS
                return true;
            case 8:
                // PPS
                return true;
        }

        return false;
    }

    /**
     * 起始码 00 00 00 01 或者 00 00 01
     */
    public static int parseNALUStart(ByteBuffer bb,int offset,int end){
        int pos = offset;
        // pos < end-3 keeps pos+3 below end for the four-byte check; with offset 0 and end 10,
        // positions 0 through 6 are scanned. The returned index is the start code's first byte.
        while (pos<end-3){
            if (bb.get(pos) == 0x00 && bb.get(pos+1) == 0x00 && bb.get(pos+2) == 0x01){
                return pos;
            }
            if (bb.get(pos) == 0x00 && bb.get(pos+1) == 0x00 &&bb.get(pos+2) == 0x00 && bb.get(pos+3) == 0x01){
                return pos;
            }
            pos++;
        }
        return -1;
    }
}
