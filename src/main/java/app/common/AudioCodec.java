/*
 * Four codec constants; because the setting stores the name, renaming one breaks saved choices.
 */
package app.common;

/**
 * The audio codecs of a call, stored by name (setings_preferred_audio_codec); the sessions set
 * the packet time to suit the one in use.
 */
public enum AudioCodec {
    opus,
    PCMU,
    PCMA,
    G729
}
