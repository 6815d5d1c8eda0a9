package app.media;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import w2.o_2;
import w2.s_2;
import w2.y_2;

import w5.e_2;
import w5.h_2;
import w5.n_2;

import x2.b_2;
import x2.c_2;

/**
 * Builds one MP4 track from a MediaCodec output format, either video or audio. It holds the
 * samples, their durations in timescale ticks, and the sync sample numbers.
 */
@TargetApi(16)
public class Track {
	
	private long 		trackId 	= 0;
	private String 		handler 	= null;
	private ArrayList<Sample> samples = new ArrayList<Sample>();
	private long 		duration 	= 0;
	private int 		width;
	private int 		height;
	private w2.a_2 	trackHeader = null;
	private o_2 					sampleDescriptions = null;
	private LinkedList<Integer> syncSamples = null;
	private int 		timescale;
	private Date 		creationTime = new Date();
	private float 		volume 	= 0;
	/**
	 * Holds one duration per sample in timescale ticks. The constructor seeds one default entry
	 * that always stays last and serves as the final sample's duration.
	 */
	private ArrayList<Long> sampleDurations = new ArrayList<Long>();
	
	private boolean 	finished = false;
	
	private long 		lastPresentationTimeUs = 0;
	private boolean 	first = true;
	
	/**
	 * Only these twelve sample rates have an index. get returns null for any other rate.
	 */
	private static Map<Integer, Integer> sampleRateIndexes = new HashMap<Integer, Integer>();
	
	static {
		sampleRateIndexes.put(96000, 0);
		sampleRateIndexes.put(88200, 1);
		sampleRateIndexes.put(64000, 2);
		sampleRateIndexes.put(48000, 3);
		sampleRateIndexes.put(44100, 4);
		sampleRateIndexes.put(32000, 5);
		sampleRateIndexes.put(24000, 6);
		sampleRateIndexes.put(22050, 7);
		sampleRateIndexes.put(16000, 8);
		sampleRateIndexes.put(12000, 9);
		sampleRateIndexes.put(11025, 10);
		sampleRateIndexes.put(8000, 11);
	}
	
	/**
	 * 构造方法
	 * 
	 * @param id
	 *            轨道编号
	 * @param mediaFormat
	 *            编码格式
	 * @param audio
	 *            是否音轨
	 */
	public Track(int id, MediaFormat mediaFormat, boolean audio) throws Exception {
		// The format must carry width and height for video, or sample rate and channel count for
		// audio. getInteger throws when a key is missing.
		trackId = id;
		if (!audio) {
			// 视频部分
			sampleDurations.add(3015L);
			duration = 3015L;
			
			
			width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
			height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
			
			
			// Video uses 90000 ticks per second, and 3015 ticks is the default duration of the
			// last video sample.
			timescale = 90000;
			syncSamples = new LinkedList<Integer>();
			handler = "vide";
			trackHeader = new y_2();
			sampleDescriptions = new o_2();
			
			// Only avc and mp4v get a sample entry. Any other mime leaves sampleDescriptions
			// empty.
			String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
			
			if (mime.equals("video/avc")) {
				c_2 visualSampleEntryBox = new c_2("avc1");
				com.rallefen.hmpatient.R(1);
				visualSampleEntryBox.Z(24);
				visualSampleEntryBox.a0(1);
				visualSampleEntryBox.c0(72);
				visualSampleEntryBox.d0(72);
				visualSampleEntryBox.e0(width);
				visualSampleEntryBox.b0(height);
				
				g7.a_2 ixteVelBox = new g7.a_2();
				
				if(mediaFormat.getByteBuffer("csd-0") != null){
					ArrayList<byte[]> tempSequenceParameterSets = new ArrayList<byte[]>();
					
					ByteBuffer spsBuffer = mediaFormat.getByteBuffer("csd-0");
					// Skips the 4-byte start code so only the parameter set itself is stored.
					// Whenever csd-0 is present, csd-1 must be too, because it is read without a
					// check.
					spsBuffer.position(4);
					
					byte[] spsBytes = new byte[spsBuffer.remaining()];
					spsBuffer.get(spsBytes);
					tempSequenceParameterSets.add(spsBytes);
					
					ArrayList<byte[]> tempPictureParameterSets = new ArrayList<byte[]>();
					ByteBuffer ppsBuffer = mediaFormat.getByteBuffer("csd-1");
					ppsBuffer.position(4);
					
					byte[] ppsBytes = new byte[ppsBuffer.remaining()];
					ppsBuffer.get(ppsBytes);
					tempPictureParameterSets.add(ppsBytes);
					
					
					 ixteVelBox.w(tempSequenceParameterSets);
					 ixteVelBox.u(tempPictureParameterSets);
				}
					 
				 ixteVelBox.n(13);
				 
				
				 ixteVelBox.o(100);
				 
				 ixteVelBox.q(-1);
				 ixteVelBox.p(-1);
				 ixteVelBox.r(-1);
				 
				 ixteVelBox.s(1);
				 ixteVelBox.t(3);
				 
				 ixteVelBox.v(0);
				 
				 visualSampleEntryBox.s(ixteVelBox);
				
				sampleDescriptions.s(visualSampleEntryBox);
			} else if (mime.equals("video/mp4v")) {
				c_2 visualSampleEntryBox = new c_2("mp4v");
				com.rallefen.hmpatient.R(1);
				visualSampleEntryBox.Z(24);
				visualSampleEntryBox.a0(1);
				visualSampleEntryBox.c0(72);
				visualSampleEntryBox.d0(72);
				visualSampleEntryBox.e0(width);
				visualSampleEntryBox.b0(height);
				sampleDescriptions.s(visualSampleEntryBox);
			}
			

		} else {
			// 音频部分
			
			
			sampleDurations.add(1024L);
			duration = 1024L;
			volume = 1;
			
			// The timescale equals the sample rate, so one tick is one audio sample and 1024 is
			// the default last-sample duration.
			timescale = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			
			handler = "soun";
			trackHeader = new s_2();
			sampleDescriptions = new o_2();
			

			
			b_2 audioSampleEntryBox = new b_2("mp4a");
			audioSampleEntryBox.U(mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
			audioSampleEntryBox.V(mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
			com.rallefen.hmpatient.R(1);
			audioSampleEntryBox.W(16);
			
			v5.b_2 esds = new v5.b_2();
			h_2 descriptor = new h_2();
			descriptor.i(0);
			n_2 decoderSpecificInfo = new n_2();
			decoderSpecificInfo.h(2);
			descriptor.j(decoderSpecificInfo);
			
			e_2 decoderConfigDescriptor = new e_2();
			decoderConfigDescriptor.l(0x40);
			decoderConfigDescriptor.m(5);
			decoderConfigDescriptor.j(1536);
			decoderConfigDescriptor.k(96000l);
			decoderConfigDescriptor.i(96000l);
			
			w5.a_2 audioSpecificConfig = new w5.a_2();
			audioSpecificConfig.p(2);
			// Looks up the rate just set on the entry, so a rate missing from the table yields
			// null here.
			audioSpecificConfig.r(sampleRateIndexes.get((int) audioSampleEntryBox.T()));
			audioSpecificConfig.q(audioSampleEntryBox.S());
			decoderConfigDescriptor.h(audioSpecificConfig);
			
			descriptor.h(decoderConfigDescriptor);
			
			ByteBuffer data = descriptor.f();
			esds.v(descriptor);
			esds.t(data);
			
			audioSampleEntryBox.s(esds);
			
			sampleDescriptions.s(audioSampleEntryBox);
		}
	}
	


    /**
     * Records one encoded sample at the given file offset. Each call fixes the previous sample's
     * duration from the gap between presentation times. The first call has no predecessor, so it
     * adds no duration.
     */
    public void addSample(long offset /* 数据偏移 */, MediaCodec.BufferInfo bufferInfo) {
    
    	// Key frames count as sync samples only while finished is false.
    	boolean isSyncFrame = !finished && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    	
    	samples.add(new Sample(offset, bufferInfo.size));
    	
    	if (syncSamples != null && isSyncFrame) {
    		// Sync sample numbers are 1-based: the list size right after the add is this sample's
    		// number. Audio tracks keep no list.
    		syncSamples.add(samples.size());
    	}
    	
    	// 时间
    	long delta = bufferInfo.presentationTimeUs - lastPresentationTimeUs;
    	lastPresentationTimeUs = bufferInfo.presentationTimeUs;
    	// Converts microseconds to ticks, rounding to nearest. For example, 33333 µs at 90000
    	// gives (2999970000 + 500000) / 1000000 = 3000.
    	delta = (delta * timescale + 500000L) / 1000000L;
    	
    	
    	if (!first) {
    		// Inserting before the last index keeps the seeded default at the end. duration
    		// already includes that default.
    		sampleDurations.add(sampleDurations.size() - 1, delta);
    		duration += delta;
    	}
    	first = false;
    }
	
	public Date getCreationTime() {
		return creationTime;
	}

	public long getDuration() {
		return duration;
	}

	public String getHandler() {
		return handler;
	}

	public int getHeight() {
		return height;
	}

	public w2.a_2 getTrackHeader() {
		return trackHeader;
	}

	public o_2 getSampleDescriptions() {
		return sampleDescriptions;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Long> getSampleDurations() {
		return sampleDurations;
	}

	public ArrayList<Sample> getSamples() {
		return samples;
	}

	/**
	 * Returns null when there are no sync samples, which is always the case for audio tracks.
	 */
	public long[] getSyncSamples() {
		if (syncSamples == null || syncSamples.isEmpty()) {
            return null;
        }
        long[] returns = new long[syncSamples.size()];
        for (int i = 0; i < syncSamples.size(); i++) {
            returns[i] = syncSamples.get(i);
        }
        return returns;
    }

	public int getTimescale() {
		return timescale;
	}

	public long getTrackId() {
		return trackId;
	}

	public float getVolume() {
		return volume;
	}

	public int getWidth() {
		return width;
	}

	public boolean isFinished() {
		return finished;
	}
}
