/*
 * Stand-in for Nokia's sound (com.nokia.mid.sound.Sound), a phone maker's sound API that no registry serves.
 * Target only declares fields of this type and calls no member, so it is empty.
 * Compiled for the build; not packed into the MIDlet jar.
 */
package com.nokia.mid.sound;

public class Sound {
}
