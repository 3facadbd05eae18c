/*
 * Stand-in for LG's media player (mmpp.media.MediaPlayer), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package mmpp.media;

public class MediaPlayer {
}
