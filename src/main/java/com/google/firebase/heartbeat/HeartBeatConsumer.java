package com.google.firebase.heartbeat;

/**
 * Marks a component that consumes heartbeats; DefaultHeartBeatInfo is given the set of them that
 * the registrars provide.
 */
public interface HeartBeatConsumer {
}
