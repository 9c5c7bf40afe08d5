/*
 * Stored by ordinal, so reordering the two constants swaps saved settings.
 */
package app.common;

/**
 * Which ICE candidates a call may use, stored by ordinal (setings_ice_transport_type): every kind,
 * or relayed ones only.
 */
public enum IceTransportType {
    ALL,
    RELAY
}
