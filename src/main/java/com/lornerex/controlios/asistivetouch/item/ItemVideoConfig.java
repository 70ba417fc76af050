/*
 * Mutable bundle of eight recorder settings, with a getter and a setter for each.
 * ServiceScreen.startRecord reads all of them to set up MediaRecorder. The resolution field holds
 * an index, not a pixel count.
 */
package com.lornerex.controlios.asistivetouch.item;

/**
 * The screen recorder's settings, stored with Gson by MyShare.putRecord. The default is
 * (false, 1, true, 2500000, 30, 1, 16000, 160000): H.264, 720p, audio on, 2.5 Mbps at 30 fps,
 * mono 16 kHz sound at 160 kbps.
 * hevc: true records with the H.265 encoder, false with H.264.
 * resolution: a step in RESOLUTIONS, the short side of the video in pixels (1 is 720).
 * audio: the microphone is recorded too (only when RECORD_AUDIO is granted).
 * audioChannels: 1 mono, 2 stereo.
 */
public class ItemVideoConfig {
    /**
     * Indexed by resolution: 0 gives 480, 1 gives 720 and 2 gives 1080. ServiceScreen.size uses
     * the value as an upper bound on the short side, so a screen smaller than it is never scaled
     * up.
     */
    public static final int[] RESOLUTIONS = {480, 720, 1080};

    private boolean hevc;
    /**
     * Index into RESOLUTIONS; setResolution does no range check, and startRecord indexes the array
     * with it directly.
     */
    private int resolution;
    private boolean audio;
    /**
     * Bits per second, passed unchanged to setVideoEncodingBitRate, e.g. 2500000 is 2.5 Mbps.
     */
    private int videoBitRate;
    private int frameRate;
    private int audioChannels;
    /**
     * In Hz, e.g. 16000. startRecord reads it only when audio is on and RECORD_AUDIO is granted.
     */
    private int audioSampleRate;
    /**
     * Bits per second for the AAC encoder, e.g. 160000 is 160 kbps.
     */
    private int audioBitRate;

    public ItemVideoConfig(boolean hevc, int resolution, boolean audio, int videoBitRate, int frameRate,
                           int audioChannels, int audioSampleRate, int audioBitRate) {
        this.hevc = hevc;
        this.resolution = resolution;
        this.audio = audio;
        this.videoBitRate = videoBitRate;
        this.frameRate = frameRate;
        this.audioChannels = audioChannels;
        this.audioSampleRate = audioSampleRate;
        this.audioBitRate = audioBitRate;
    }

    public boolean isHevc() {
        return hevc;
    }

    public void setHevc(boolean hevc) {
        this.hevc = hevc;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public void setVideoBitRate(int videoBitRate) {
        this.videoBitRate = videoBitRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public void setAudioBitRate(int audioBitRate) {
        this.audioBitRate = audioBitRate;
    }
}
