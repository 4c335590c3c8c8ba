/*
 * Two values naming an orientation, portrait or landscape.
 */
package com.evtanor.boilerplate.utils;

public enum Orientation {
    PORTRAIT, LANDSCAPE
}
