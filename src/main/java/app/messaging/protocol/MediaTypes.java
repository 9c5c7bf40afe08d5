/*
 * Fieldless classes; RequestFactory.wire encodes an instance of either as an empty JSON object.
 */
package app.messaging.protocol;

/**
 * Payload types that MessageGateway's media, location and group requests take. No caller builds
 * one yet, so they carry nothing.
 */
public class MediaTypes {

    public static class MediaPayload {
    }

    public static class GroupPayload {
    }
}
