/*
 * Stand-in for the microphone recorder library (com.czt.mp3recorder): records from
 * android.media.AudioRecord (16-bit mono 44.1 kHz) on its own thread and writes what it gives to
 * the file as it comes (no MP3 encoder here). Only the members this app calls.
 */
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int SAMPLE_RATE = 44100;

    private final File file;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file) {
        this.file = file;
    }

    /** Opens the file and the microphone, then records until stop(). */
    public void start() throws IOException {
        if (recording) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        final FileOutputStream out = new FileOutputStream(file);
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recording = true;
        audioRecord.startRecording();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (recording) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "MP3Recorder");
        thread.start();
    }

    /** Stops recording; the file is complete when this returns. */
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }
}
