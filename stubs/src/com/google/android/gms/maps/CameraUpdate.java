/*
 * Stand-in for the Google Maps SDK's CameraUpdate. The map stand-in has no camera, so it carries
 * nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
