/*
 * Collects what an MP4 writer needs to describe one audio or video track, using mp4parser box
 * classes. The constructor turns an Android MediaFormat into a sample description box, a media
 * header box, a handler name and a timescale. addSample is then called once per encoded buffer, in
 * output order. It records where the bytes sit in the file, which samples are key frames and how
 * long each sample lasts in timescale units. The getters expose these results, including the live
 * lists, to the code that writes the boxes.
 */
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

import com.coremedia.iso.boxes.AbstractMediaHeaderBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.AudioSpecificConfig;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;
import com.coremedia.iso.boxes.SoundMediaHeaderBox;
import com.coremedia.iso.boxes.VideoMediaHeaderBox;

import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;

import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;

@TargetApi(16)
public class Track {
	
	private long 		trackId 	= 0;
	private String 		handler 	= null;
	/**
	 * One entry per addSample call, in call order, holding only the file offset and byte size.
	 */
	private ArrayList<Sample> samples = new ArrayList<Sample>();
	private long 		duration 	= 0;
	private int 		width;
	private int 		height;
	private AbstractMediaHeaderBox 	trackHeader = null;
	private SampleDescriptionBox 					sampleDescriptions = null;
	/**
	 * Created only for video, so audio tracks never record sync samples and getSyncSamples returns
	 * null for them.
	 */
	private LinkedList<Integer> syncSamples = null;
	private int 		timescale;
	private Date 		creationTime = new Date();
	private float 		volume 	= 0;
	/**
	 * Holds one duration per sample; the constructor's default value always stays as the last
	 * entry, as addSample explains.
	 */
	private ArrayList<Long> sampleDurations = new ArrayList<Long>();
	
	private boolean 	finished = false;
	
	private long 		lastPresentationTimeUs = 0;
	private boolean 	first = true;
	
	/**
	 * Maps a sample rate in Hz to the value passed to setSamplingFrequencyIndex. The audio track's
	 * rate must be one of these twelve, since a missing key yields null and unboxing that null
	 * fails.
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
		// For video, the MediaFormat must carry width, height and mime; for audio, it must carry
		// sample rate and channel count.
		trackId = id;
		if (!audio) {
			// 视频部分
			sampleDurations.add(3015L);
			duration = 3015L;
			
			
			width = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
			height = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
			
			
			// Video timing is counted in units of 1/90000 second, so the default duration above
			// and every delta from addSample use that scale.
			timescale = 90000;
			syncSamples = new LinkedList<Integer>();
			handler = "vide";
			trackHeader = new VideoMediaHeaderBox();
			sampleDescriptions = new SampleDescriptionBox();
			
			String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
			
			// Only video/avc and video/mp4v get a sample entry; any other mime leaves the
			// description box empty.
			if (mime.equals("video/avc")) {
				VisualSampleEntry visualSampleEntryBox = new VisualSampleEntry("avc1");
				visualSampleEntryBox.setDataReferenceIndex(1);
				visualSampleEntryBox.setDepth(24);
				visualSampleEntryBox.setFrameCount(1);
				visualSampleEntryBox.setHorizresolution(72);
				visualSampleEntryBox.setVertresolution(72);
				visualSampleEntryBox.setWidth(width);
				visualSampleEntryBox.setHeight(height);
				
				AvcConfigurationBox avcConfigurationBox = new AvcConfigurationBox();
				
				// When csd-0 is present, csd-1 must be present too. The first four bytes of each
				// buffer are skipped and the rest is copied as the single sequence or picture
				// parameter set.
				if(mediaFormat.getByteBuffer("csd-0") != null){
					ArrayList<byte[]> tempSequenceParameterSets = new ArrayList<byte[]>();
					
					ByteBuffer spsBuffer = mediaFormat.getByteBuffer("csd-0");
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
					
					
					 avcConfigurationBox.setSequenceParameterSets(tempSequenceParameterSets);
					 avcConfigurationBox.setPictureParameterSets(tempPictureParameterSets);
				}
					 
				 avcConfigurationBox.setAvcLevelIndication(13);
				 
				
				 avcConfigurationBox.setAvcProfileIndication(100);
				 
				 avcConfigurationBox.setBitDepthLumaMinus8(-1);
				 avcConfigurationBox.setBitDepthChromaMinus8(-1);
				 avcConfigurationBox.setChromaFormat(-1);
				 
				 avcConfigurationBox.setConfigurationVersion(1);
				 // Declares NAL length prefixes of 3 plus 1, that is 4 bytes, so sample data
				 // written for this track must use that length size.
				 avcConfigurationBox.setLengthSizeMinusOne(3);
				 
				 avcConfigurationBox.setProfileCompatibility(0);
				 
				 visualSampleEntryBox.addBox(avcConfigurationBox);
				
				sampleDescriptions.addBox(visualSampleEntryBox);
			} else if (mime.equals("video/mp4v")) {
				VisualSampleEntry visualSampleEntryBox = new VisualSampleEntry("mp4v");
				visualSampleEntryBox.setDataReferenceIndex(1);
				visualSampleEntryBox.setDepth(24);
				visualSampleEntryBox.setFrameCount(1);
				visualSampleEntryBox.setHorizresolution(72);
				visualSampleEntryBox.setVertresolution(72);
				visualSampleEntryBox.setWidth(width);
				visualSampleEntryBox.setHeight(height);
				sampleDescriptions.addBox(visualSampleEntryBox);
			}
			

		} else {
			// 音频部分
			
			
			sampleDurations.add(1024L);
			duration = 1024L;
			volume = 1;
			
			// Audio timing uses the sample rate as its timescale, so one unit is one sample at
			// that rate.
			timescale = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			
			handler = "soun";
			trackHeader = new SoundMediaHeaderBox();
			sampleDescriptions = new SampleDescriptionBox();
			

			
			AudioSampleEntry audioSampleEntryBox = new AudioSampleEntry("mp4a");
			audioSampleEntryBox.setChannelCount(mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
			audioSampleEntryBox.setSampleRate(mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
			audioSampleEntryBox.setDataReferenceIndex(1);
			audioSampleEntryBox.setSampleSize(16);
			
			ESDescriptorBox esds = new ESDescriptorBox();
			ESDescriptor descriptor = new ESDescriptor();
			descriptor.setEsId(0);
			SLConfigDescriptor decoderSpecificInfo = new SLConfigDescriptor();
			decoderSpecificInfo.setPredefined(2);
			descriptor.setSlConfigDescriptor(decoderSpecificInfo);
			
			DecoderConfigDescriptor decoderConfigDescriptor = new DecoderConfigDescriptor();
			decoderConfigDescriptor.setObjectTypeIndication(0x40);
			decoderConfigDescriptor.setStreamType(5);
			decoderConfigDescriptor.setBufferSizeDB(1536);
			decoderConfigDescriptor.setMaxBitRate(96000l);
			decoderConfigDescriptor.setAvgBitRate(96000l);
			
			AudioSpecificConfig audioSpecificConfig = new AudioSpecificConfig();
			audioSpecificConfig.setAudioObjectType(2);
			// The rate is read back from the sample entry and looked up in the table: 44100 Hz
			// gives 4 and 8000 Hz gives 11.
			audioSpecificConfig.setSamplingFrequencyIndex(sampleRateIndexes.get((int) audioSampleEntryBox.getSampleRate()));
			audioSpecificConfig.setChannelConfiguration(audioSampleEntryBox.getChannelCount());
			decoderConfigDescriptor.setAudioSpecificInfo(audioSpecificConfig);
			
			descriptor.setDecoderConfigDescriptor(decoderConfigDescriptor);
			
			ByteBuffer data = descriptor.serialize();
			esds.setEsDescriptor(descriptor);
			esds.setData(data);
			
			audioSampleEntryBox.addBox(esds);
			
			sampleDescriptions.addBox(audioSampleEntryBox);
		}
	}
	


    public void addSample(long offset /* 数据偏移 */, MediaCodec.BufferInfo bufferInfo) {
    
    	// A buffer counts as a sync frame only when its flags include the key-frame bit and the
    	// track is not marked finished.
    	boolean isSyncFrame = !finished && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    	
    	samples.add(new Sample(offset, bufferInfo.size));
    	
    	if (syncSamples != null && isSyncFrame) {
    		// Stores the 1-based number of the sample just added, since samples.size() is read
    		// after the add.
    		syncSamples.add(samples.size());
    	}
    	
    	// 时间
    	long delta = bufferInfo.presentationTimeUs - lastPresentationTimeUs;
    	lastPresentationTimeUs = bufferInfo.presentationTimeUs;
    	// Converts microseconds to timescale units, rounding to nearest. At 90000, a delta of
    	// 33333 becomes (2999970000 + 500000) / 1000000 = 3000; audio at 44100 with a delta of
    	// 23220 becomes 1024.
    	delta = (delta * timescale + 500000L) / 1000000L;
    	
    	
    	if (!first) {
    		// Each delta is inserted just before the last entry. After n samples the list holds
    		// n-1 measured deltas followed by the default, which serves as the last sample's
    		// duration, and duration grows by the same deltas on top of that default.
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

	public AbstractMediaHeaderBox getTrackHeader() {
		return trackHeader;
	}

	public SampleDescriptionBox getSampleDescriptions() {
		return sampleDescriptions;
	}

	public ArrayList<Long> getSampleDurations() {
		return sampleDurations;
	}

	public ArrayList<Sample> getSamples() {
		return samples;
	}

	/**
	 * Copies the recorded sample numbers into an array, or returns null when none were recorded,
	 * which includes every audio track.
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
