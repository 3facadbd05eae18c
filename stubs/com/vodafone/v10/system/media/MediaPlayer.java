/*
 * Stand-in for Vodafone's (VSCL) media player (com.vodafone.v10.system.media.MediaPlayer), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package com.vodafone.v10.system.media;

public class MediaPlayer {
}
