package com.quasavex.camera;

/**
 * A camera resolution, as AROverlay.setCameraResolution takes it (which ignores it).
 */
public class Resolution {
}
