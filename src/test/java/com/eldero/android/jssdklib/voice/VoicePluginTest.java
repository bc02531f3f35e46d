/*
 * Tests the Voice plugin: record from a fake microphone, stop, get an mp3 link back, play it,
 * replay it while it plays, stop playback, and report an upload error. Recording only proceeds
 * with external storage reported as mounted. Playback reads a duration registered for the returned
 * link, so the link must be taken from the stopVoice answer before playVoice can be called.
 */
package com.eldero.android.jssdklib.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.eldero.android.jssdklib.PluginPage;
import com.eldero.android.test.AppDriver;
import com.eldero.android.test.PortalRunner;
import com.eldero.android.widget.media.AudioPlayer;

import org.apache.cordova.CordovaWebViewImpl;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(PortalRunner.class)
public class VoicePluginTest {

    @After
    public void reset() {
        CordovaWebViewImpl.isvalid = false;
        // The audio source is static, like isvalid, so it is cleared so the next test does not
        // record this tone.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedVoiceIsUploadedThenPlayedAndStopped() throws Exception {
        AppDriver.grantUserPermissions();
        PluginPage page = PluginPage.open();
        // the microphone gives a tone, in real time
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The bytes repeat 0 to 31, so every read fills the whole requested size with data
                // that is not silence.
                for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = (byte) (i % 32);
                try {
                    // The 20 ms pause paces reads like a real device, so the 200 ms below yields
                    // about ten reads instead of a busy loop.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's SD card is in
        assertTrue(page.answer(page.call("Voice", "startVoice", "[]")).contains("开始录音"));
        Thread.sleep(200);
        String answer = page.answer(page.call("Voice", "stopVoice", "[]"));
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"audioPath\":\"([^\"]+\\.mp3)\"").matcher(answer);
        assertTrue(answer, m.find());

        // The answer is JSON with slashes escaped as \/, so they are unescaped to get a URL the
        // media player can be given.
        String url = m.group(1).replace("\\/", "/");
        // 65000 ms is 65 s, which the plugin must format as 01:05 in its answer.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        assertTrue(page.answer(page.call("Voice", "playVoice", "[\"" + url + "\"]")).contains("01:05"));
        assertTrue(AudioPlayer.getInstance().mediaPlayer.isPlaying());
        // played again while it plays (the player refusing calls in a wrong state, as a device's does): it starts over
        shadowOf(AudioPlayer.getInstance().mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        assertTrue(page.answer(page.call("Voice", "playVoice", "[\"" + url + "\"]")).contains("01:05"));
        page.call("Voice", "stopPlayVoice", "[]");
        assertFalse(AudioPlayer.getInstance().mediaPlayer.isPlaying());

        // the upload server answers an error status: the page is told
        assertTrue(page.uploadFailureAnswered(() -> {
            page.answer(page.call("Voice", "startVoice", "[]"));
            Thread.sleep(200);
            // The lambda returns the stopVoice id, since that call's upload is the one the server
            // fails.
            return page.call("Voice", "stopVoice", "[]");
        }));
    }
}
