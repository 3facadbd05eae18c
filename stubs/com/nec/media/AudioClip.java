/*
 * Stand-in for NEC's audio clip (com.nec.media.AudioClip), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package com.nec.media;

public class AudioClip {
}
