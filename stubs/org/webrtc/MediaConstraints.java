// Stand-in for the native WebRTC stack's MediaConstraints (org.webrtc, not available here).
package org.webrtc;

/**
 * Lacks the library's mandatory and optional constraint lists.
 */
public class MediaConstraints {
}
