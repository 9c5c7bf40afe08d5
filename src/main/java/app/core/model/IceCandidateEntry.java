/*
 * Immutable holder: both fields are final and set only in the constructor, and the getters return
 * them as given, with the candidate still the unparsed signalling text.
 */
package app.core.model;

/**
 * An ICE candidate that arrived for a call before its session could take it: the call id and the
 * candidate as the signalling carried it ({"ice": {"candidate": ...}}).
 */
public class IceCandidateEntry {

    private final String callId;
    private final String candidate;

    public IceCandidateEntry(String callId, String candidate) {
        this.callId = callId;
        this.candidate = candidate;
    }

    public String getCallId() {
        return callId;
    }

    public String getCandidate() {
        return candidate;
    }
}
