/*
 * Four position constants, one per edge, in ordinal order LEFT, RIGHT, TOP, BOTTOM.
 */
package com.lormetor.slidr;

/**
 *  Slidr Position
 */
public enum SlidrPosition {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
