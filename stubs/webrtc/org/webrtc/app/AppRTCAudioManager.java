/*
 * No state is kept here beyond the platform AudioManager, which each query reads afresh.
 * selectAudioDevice ignores any route getAudioDevices does not list, so BLUETOOTH is ignored
 * unless SCO is already on.
 */
package org.webrtc.app;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * STAND-IN for the call audio routing of the native WebRTC engine (a device here, not part of the
 * app), with the members the call sessions call. It works through the platform's AudioManager: a
 * call puts the audio in communication mode, the speakerphone is switched on for SPEAKER_PHONE and
 * off for the other routes, and stop() gives the normal mode back.
 */
public class AppRTCAudioManager {

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH}

    private final AudioManager audioManager;

    public AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /** The routes this device offers now: the speaker always, a headset when plugged, else the earpiece. */
    public Set<AudioDevice> getAudioDevices() {
        Set<AudioDevice> devices = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        if (audioManager.isWiredHeadsetOn()) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else {
            devices.add(AudioDevice.EARPIECE);
        }
        if (audioManager.isBluetoothScoOn()) {
            devices.add(AudioDevice.BLUETOOTH);
        }
        return devices;
    }

    public void selectAudioDevice(AudioDevice device) {
        if (getAudioDevices().contains(device)) {
            audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        }
    }

    public void setAudioMode(int mode) {
        audioManager.setMode(mode);
    }

    public void stop() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }
}
