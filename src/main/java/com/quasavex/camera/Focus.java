package com.quasavex.camera;

/**
 * Focus modes of the camera: a fixed focus distance, or the camera's auto focus.
 */
public enum Focus {
    Focus_Fix,
    Focus_Auto
}
