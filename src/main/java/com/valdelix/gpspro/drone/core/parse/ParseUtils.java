/*
 * Hands out one long-lived Parse per protocol, created on first use.
 */
package com.valdelix.gpspro.drone.core.parse;

import com.valdelix.gpspro.drone.core.protocol.ProtocolManager.Protocol;

import java.util.EnumMap;
import java.util.Map;

public class ParseUtils {

    private static final Map<Protocol, Parse> PARSES = new EnumMap<>(Protocol.class);

    /**
     * Called for every TCP chunk, so it keeps one parser per protocol: a frame split across
     * chunks still completes.
     */
    public static synchronized Parse getInstance(Protocol protocol) {
        // There is no parser for an unknown protocol; callers get null and must skip parsing.
        if (protocol == null || protocol == Protocol.NONE) {
            return null;
        }
        // The method is synchronized, so two threads never create two parsers for the same
        // protocol.
        return PARSES.computeIfAbsent(protocol, p -> new Parse(p.mark));
    }
}
