package com.google.firebase.v;

/**
 * Marks a component that consumes heartbeats; d_2 is given the set of them that the registrars
 * provide.
 */
public interface e_2 {
}
