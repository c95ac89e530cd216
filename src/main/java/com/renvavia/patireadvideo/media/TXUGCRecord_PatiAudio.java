/*
 * Extends the SDK recorder as a process-wide singleton that writes the microphone to a WAV file on
 * a thread of its own while the SDK records video. The writer reserves the header space, appends
 * raw PCM while not paused, and fills in the header once recording stops. Pausing audio drops the
 * buffers it reads instead of stopping the microphone, so the file has no gap for the paused time.
 * stopRecordVAP stops the microphone, waits for the writer to finish the header, and only then
 * releases it.
 */
package com.renvavia.patireadvideo.media;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ugc.TXUGCRecord;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The shared recorder: Tencent's video recording, with the microphone recorded beside it into a
 * WAV file (16 kHz, mono, 16-bit). stopRecord and startRecord pause and resume a running
 * recording; stopRecordVAP ends it.
 */
public class TXUGCRecord_PatiAudio extends TXUGCRecord {
    private static final int SAMPLE_RATE = 16000;
    /**
     * One recorder for the whole process; the first caller's context builds it, and later contexts
     * are ignored.
     */
    private static TXUGCRecord_PatiAudio sInstance = null;
    private AudioRecord mAudioRecord = null;
    private Thread mAudioThread = null;
    /**
     * Written by the caller's thread and read by the writer thread on each loop, hence volatile.
     */
    private volatile boolean mAudioPaused = false;
    /**
     * The writer thread sets this to ".wav" only after the header is written.
     */
    private String mAudioChip = "";

    private TXUGCRecord_PatiAudio(Context context) {
        super(context);
    }

    public static synchronized TXUGCRecord_PatiAudio getInstance(Context context) {
        if (sInstance == null)
            sInstance = new TXUGCRecord_PatiAudio(context);
        return sInstance;
    }

    /** Records the video into videoPath and coverPath, and the microphone into audioPath.wav. */
    public int startRecordVPA(String videoPath, String coverPath, String audioPath) {
        // Audio starts only if the video start returned 0; any other code is returned as it is,
        // with no audio.
        int ret = startRecord(videoPath, coverPath);
        if (ret != 0)
            return ret;
        mAudioChip = "";
        mAudioPaused = false;
        final String wavPath = audioPath + ".wav";
        // The smallest buffer the device allows for this format; each read fills at most this many
        // bytes.
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        mAudioRecord = audioRecord;
        mAudioThread = new Thread(() -> {
            try (RandomAccessFile wav = new RandomAccessFile(wavPath, "rw")) {
                // Truncates any old file and reserves 44 bytes for the header, which is written
                // once the data size is known.
                wav.setLength(0);
                wav.write(new byte[44]);
                byte[] buffer = new byte[bufferSize];
                int n;
                // Runs until stop() ends recording or a read returns 0 or an error code.
                while (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                        && (n = audioRecord.read(buffer, 0, buffer.length)) > 0) {
                    // Reads go on while paused, which keeps the microphone drained, but the bytes
                    // are dropped.
                    if (!mAudioPaused)
                        wav.write(buffer, 0, n);
                }
                // The data size is the file length minus the header; 1 s at 16 kHz, 16-bit mono
                // adds 32000 bytes.
                writeWavHeader(wav, (int) wav.length() - 44);
                // Only reached after a complete header, so after a write failure getAudioChip
                // stays "".
                mAudioChip = ".wav";
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        mAudioThread.start();
        return 0;
    }

    /** Ends the video and the audio; the video completes through the record listener. */
    public void stopRecordVAP() {
        // Calls the SDK's own stop, not the override below, which would only pause.
        super.stopRecord();
        // Nothing more is needed when no audio was started.
        if (mAudioRecord == null)
            return;
        // stop() ends the read loop, and join waits until the header is written before the
        // microphone is released.
        mAudioRecord.stop();
        try {
            mAudioThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mAudioRecord.release();
        mAudioRecord = null;
    }

    @Override
    public int stopRecord() {
        mAudioPaused = true;
        return pauseRecord() ? 0 : -1;
    }

    public int startRecord() {
        mAudioPaused = false;
        return resumeRecord() ? 0 : -1;
    }

    @Override
    public void release() {
        // Ends any recording before the SDK releases the recorder.
        stopRecordVAP();
        super.release();
    }

    /** ".wav" when the last recording wrote its audio, else "". */
    public String getAudioChip() {
        return mAudioChip;
    }

    /**
     * A 44-byte RIFF/WAVE header in little-endian order, hence reverseBytes, since
     * RandomAccessFile writes big-endian: format 1 (PCM), 1 channel, 16000 Hz, 32000 bytes/s,
     * 2-byte frames, 16 bits.
     */
    private static void writeWavHeader(RandomAccessFile wav, int dataSize) throws IOException {
        wav.seek(0);
        wav.writeBytes("RIFF");
        // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
        wav.writeInt(Integer.reverseBytes(36 + dataSize));
        wav.writeBytes("WAVEfmt ");
        wav.writeInt(Integer.reverseBytes(16));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeShort(Short.reverseBytes((short) 1));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        wav.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        wav.writeShort(Short.reverseBytes((short) 2));
        wav.writeShort(Short.reverseBytes((short) 16));
        wav.writeBytes("data");
        wav.writeInt(Integer.reverseBytes(dataSize));
    }
}
