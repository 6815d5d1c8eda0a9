/*
 * Parses and writes an H.264 decoder configuration record held in a ByteBuffer. The ByteBuffer
 * constructor reads, in order, four header bytes, two bit-packed bytes, the length-prefixed
 * sequence parameter sets, a count byte with the length-prefixed picture parameter sets, and an
 * optional extension block. write emits the same layout from the public fields. getSize adds up
 * the same fields, so a caller can size the buffer before writing. The reserved bits are kept in
 * fields, so a parsed record is written back with the same reserved bits it was read with.
 */
package avc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import bitstream.BitReader;
import bitstream.BitWriter;
import bytestream.ByteReader;
import bytestream.ByteWriter;

public class AvcConfigurationRecord {
    /**
     * Each of these four header values is read and written as one unsigned byte, so only 0–255
     * survives a round trip.
     */
    public int configurationVersion;
    public int avcProfileIndication;
    public int profileCompatibility;
    public int avcLevelIndication;

    /**
     * Two-bit field, 0–3; the NAL unit length prefix is this value plus one bytes, so 3 means
     * 4-byte prefixes.
     */
    public int lengthSizeMinusOne;
    /**
     * Raw parameter set bytes without their 16-bit length prefix; list order is the order read and
     * written.
     */
    public List<byte[]> sequenceParameterSets = new ArrayList<>();
    public List<byte[]> pictureParameterSets = new ArrayList<>();
    /**
     * Starts true, so a record built with the no-argument constructor writes the extension block
     * whenever the profile qualifies; the parsing constructor sets it false when too few bytes are
     * left.
     */
    public boolean hasExts = true;
    /**
     * These defaults only matter for records built by hand; the parsing constructor replaces them
     * with parsed values or -1.
     */
    public int chromaFormat = 1;
    public int bitDepthLumaMinus8 = 0;
    public int bitDepthChromaMinus8 = 0;
    public List<byte[]> sequenceParameterSetExts = new ArrayList<byte[]>();
    /**
     * Reserved-bit defaults are all ones for their widths: 63 in 6 bits, 7 in 3 bits, 31 in 5
     * bits.
     */
    public int lengthSizeMinusOnePaddingBits = 63;
    public int numberOfSequenceParameterSetsPaddingBits = 7;
    public int chromaFormatPaddingBits = 31;
    public int bitDepthLumaMinus8PaddingBits = 31;
    public int bitDepthChromaMinus8PaddingBits = 31;

    public AvcConfigurationRecord() {
    }

    /**
     * Writes at the buffer's current position and advances it; the buffer needs at least getSize()
     * bytes remaining, or the direct put calls throw BufferOverflowException.
     */
    public void write(ByteBuffer buf) {
        // 写入AVC H.264配置信息

        // 版本号
        ByteWriter.writeUInt8(buf, configurationVersion);
        // 配置等级
        ByteWriter.writeUInt8(buf, avcProfileIndication);
        ByteWriter.writeUInt8(buf, profileCompatibility);
        ByteWriter.writeUInt8(buf, avcLevelIndication);

        // 下面是写入一个字节 （byte）
        BitWriter boss = new BitWriter(buf);

        // 写入填充位数
        boss.writeBits(lengthSizeMinusOnePaddingBits, 6); // reserved (6)
        // NAL数据单元编码长度
        boss.writeBits(lengthSizeMinusOne, 2);

        // 写入填充位数
        boss.writeBits(numberOfSequenceParameterSetsPaddingBits, 3); // reserved (3)
        // SPS 序列参数个数
        boss.writeBits(sequenceParameterSets.size(), 5);


        // The count just written has 5 bits, so it can only describe 0–31 entries. Each entry's
        // 16-bit length limits it to 65535 bytes.
        for (byte[] sequenceParameterSet : sequenceParameterSets) {
            //写入长度，占两个字节。
            ByteWriter.writeUInt16(buf, sequenceParameterSet.length);
            // 写入字节
            buf.put(sequenceParameterSet);
        }
        //写入PPS编码
        ByteWriter.writeUInt8(buf, pictureParameterSets.size());
        // Unlike the SPS count, the PPS count takes a full byte.
        for (byte[] pictureParameterSet : pictureParameterSets) {
            ByteWriter.writeUInt16(buf, pictureParameterSet.length);
            buf.put(pictureParameterSet);
        }

        // The same two conditions appear in getSize and in the parsing constructor; change all
        // three together or the size and the parsed layout will disagree with what is written.
        if (hasExts) {
            if (avcProfileIndication == 100 ||
                    avcProfileIndication == 110 ||
                    avcProfileIndication == 122 ||
                    avcProfileIndication == 144) {

                // A fresh BitWriter packs the next three bytes: 6+2, 5+3 and 5+3 bits.
                boss = new BitWriter(buf);
                boss.writeBits(chromaFormatPaddingBits, 6); // '111111'b
                boss.writeBits(chromaFormat, 2);
                boss.writeBits(bitDepthLumaMinus8PaddingBits, 5); // '11111'b
                boss.writeBits(bitDepthLumaMinus8, 3);
                boss.writeBits(bitDepthChromaMinus8PaddingBits, 5); // '11111'b
                boss.writeBits(bitDepthChromaMinus8, 3);
                // The extension count is a full byte, followed by length-prefixed entries as
                // above.
                ByteWriter.writeUInt8(buf, sequenceParameterSetExts.size());

                for (byte[] sequenceParameterSetExt : sequenceParameterSetExts) {
                    ByteWriter.writeUInt16(buf, sequenceParameterSetExt.length);
                    buf.put(sequenceParameterSetExt);
                }
            }
        }
    }

    /**
     * Example: one 20-byte SPS and one 4-byte PPS at profile 66 give 6 + 22 + 1 + 6 = 35; at
     * profile 100 with hasExts and no extensions it is 39.
     */
    public long getSize() {
        // Four header bytes plus the two bit-packed bytes.
        long size = 6; // mandatory bytes

        for (byte[] sequenceParameterSet : sequenceParameterSets) {
            size += 2 + sequenceParameterSet.length;
        }

        size++; // pps count

        for (byte[] pictureParameterSet : pictureParameterSets) {
            size += 2 + pictureParameterSet.length;
        }

        if (hasExts) {
            if (avcProfileIndication == 100 ||
                    avcProfileIndication == 110 ||
                    avcProfileIndication == 122 ||
                    avcProfileIndication == 144) {
                // Three bit-packed bytes plus the extension count byte.
                size += 4; // bytes for chroma and stuff

                for (byte[] sequenceParameterSetExt : sequenceParameterSetExts) {
                    size += 2 + sequenceParameterSetExt.length;
                }

            }
        }
        return size;
    }

    @Override
    public String toString() {
        // The parameter set lists are left out of this text.
        return "AvcDecoderConfigurationRecord{" +
                "configurationVersion=" + configurationVersion +
                ", avcProfileIndication=" + avcProfileIndication +
                ", profileCompatibility=" + profileCompatibility +
                ", avcLevelIndication=" + avcLevelIndication +
                ", lengthSizeMinusOne=" + lengthSizeMinusOne +
                ", hasExts=" + hasExts +
                ", chromaFormat=" + chromaFormat +
                ", bitDepthLumaMinus8=" + bitDepthLumaMinus8 +
                ", bitDepthChromaMinus8=" + bitDepthChromaMinus8 +
                ", lengthSizeMinusOnePaddingBits=" + lengthSizeMinusOnePaddingBits +
                ", numberOfSequenceParameterSetsPaddingBits=" + numberOfSequenceParameterSetsPaddingBits +
                ", chromaFormatPaddingBits=" + chromaFormatPaddingBits +
                ", bitDepthLumaMinus8PaddingBits=" + bitDepthLumaMinus8PaddingBits +
                ", bitDepthChromaMinus8PaddingBits=" + bitDepthChromaMinus8PaddingBits +
                '}';
    }

    /**
     * Reads from the buffer's current position and advances it past the record; buf.get throws
     * BufferUnderflowException if a length prefix points past the end.
     */
    public AvcConfigurationRecord(ByteBuffer buf) {
        //解析AVC H.264 配置信息

        //配置版本号
        configurationVersion = ByteReader.readUInt8(buf);
        //avcc级别
        avcProfileIndication = ByteReader.readUInt8(buf);
        profileCompatibility = ByteReader.readUInt8(buf);
        avcLevelIndication = ByteReader.readUInt8(buf);

        // Splits the next two bytes 6+2 and 3+5, mirroring write.
        BitReader boss = new BitReader(buf);
        //表示内容占多少bit位
        lengthSizeMinusOnePaddingBits = boss.readBits(6); // '111111'b
        lengthSizeMinusOne = boss.readBits(2);

        numberOfSequenceParameterSetsPaddingBits = boss.readBits(3); // '111'b
        int numberOfSequenceParameterSets = boss.readBits(5);

        for (int i = 0; i < numberOfSequenceParameterSets; i++) {
            int length = ByteReader.readUInt16(buf);
            byte[] sequence = new byte[length];
            buf.get(sequence);
            sequenceParameterSets.add(sequence);
        }

        // Full-byte count, 0–255.
        long numberOfPictureParameterSets = ByteReader.readUInt8(buf);
        for (int i = 0; i < numberOfPictureParameterSets; i++) {
            int length = ByteReader.readUInt16(buf);
            byte[] pictureParameterSetNALUnit = new byte[length];
            buf.get(pictureParameterSetNALUnit);
            pictureParameterSets.add(pictureParameterSetNALUnit);
        }

        //avcc剩余不足4个字节时候，没有其他内容了
        if (buf.remaining() < 4) {
            // Fewer than 4 bytes cannot hold the three packed bytes plus the count byte that the
            // extension block starts with.
            hasExts = false;
        }

        //下面的数据与编码设置相关
        if (hasExts && (avcProfileIndication == 100 ||
                avcProfileIndication == 110 ||
                avcProfileIndication == 122 ||
                avcProfileIndication == 144)) {
            // Same 6+2, 5+3, 5+3 split that write uses for these three bytes.
            boss = new BitReader(buf);
            chromaFormatPaddingBits = boss.readBits(6);    // '111111'b
            chromaFormat = boss.readBits(2);     //色度格式

            bitDepthLumaMinus8PaddingBits = boss.readBits(5);    //'11111'b
            bitDepthLumaMinus8 = boss.readBits(3); //编码的亮度深度

            bitDepthChromaMinus8PaddingBits = boss.readBits(5);  // '11111'b
            bitDepthChromaMinus8 = boss.readBits(3);   //编码的色彩深度
            long numOfSequenceParameterSetExt = ByteReader.readUInt8(buf);
            for (int i = 0; i < numOfSequenceParameterSetExt; i++) {
                int length = ByteReader.readUInt16(buf);
                byte[] sequenceParameterSetExtNALUnit = new byte[length];
                buf.get(sequenceParameterSetExtNALUnit);
                sequenceParameterSetExts.add(sequenceParameterSetExtNALUnit);
            }

        } else {
            // -1 marks the values as not read. hasExts can still be true here when the profile
            // does not qualify, but write and getSize skip the block through the same profile
            // test.
            chromaFormat = -1;
            bitDepthLumaMinus8 = -1;
            bitDepthChromaMinus8 = -1;
        }

    }


}
