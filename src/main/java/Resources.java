/**
 * Shared ids for sounds and images. Sound ids run from 0 to 6, and MAX_SOUND (7) is their count,
 * used to size the sound arrays. Image ids start at 7, right after the sounds, and each is an
 * offset from IMAGE_ICON1. So IMAGE_ICON2 directly follows IMAGE_ICON1 and the two ranges never
 * overlap. Adding a sound means moving IMAGE_ICON1 up.
 */
public interface Resources {
    
    final static int    SOUND_INTRO            = 0,
                        SOUND_WIN              = 1,
                        SOUND_LOSE             = 2,
                        SOUND_PUBLICITY        = 3,
                        SOUND_SHOT             = 4,
                        SOUND_MISSILE_EXPLOSION= 5,
                        SOUND_SHIP_EXPLOSION   = 6,
                        MAX_SOUND              = 7;

    final static int    IMAGE_ICON1             = 7,
                        IMAGE_ICON2             = IMAGE_ICON1 + 1,
                        IMAGE_SHIP              = IMAGE_ICON1 + 2,
                        IMAGE_INTRO             = IMAGE_ICON1 + 3,
                        IMAGE_BKG_2x1           = IMAGE_ICON1 + 4,
                        IMAGE_BKG_MENU          = IMAGE_ICON1 + 5,
                        IMAGE_TEXT_BORDER       = IMAGE_ICON1 + 6,
                        IMAGE_GAME_BUTTONS      = IMAGE_ICON1 + 7,
                        IMAGE_CURSOR            = IMAGE_ICON1 + 8,
                        IMAGE_STAR              = IMAGE_ICON1 + 9,
                        IMAGE_INTRO_MISSILE     = IMAGE_ICON1 + 10,
                        IMAGE_BOTTOM_BAR        = IMAGE_ICON1 + 11,
                        IMAGE_EXPLOSION_SHIP    = IMAGE_ICON1 + 12,
                        IMAGE_EXPLOSION_MISSILE = IMAGE_ICON1 + 13,
                        IMAGE_BKG_1x1           = IMAGE_ICON1 + 14,
                        IMAGE_PLANET            = IMAGE_ICON1 + 15;
    
}
