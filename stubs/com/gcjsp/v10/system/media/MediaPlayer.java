/*
 * Stand-in for SoftBank's (CJSP) media player (com.gcjsp.v10.system.media.MediaPlayer), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package com.gcjsp.v10.system.media;

public class MediaPlayer {
}
