/*
 * Stand-in for Siemens' media player (com.siemens.mp.media.Player), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package com.siemens.mp.media;

public class Player {
}
