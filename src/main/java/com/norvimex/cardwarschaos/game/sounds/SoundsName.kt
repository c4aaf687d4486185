/*
 * Maps each game sound to the numeric ID that AudioManager passes straight to SoundPool.play, so a
 * value only plays the intended file if it equals the sample ID that load returned for it.
 */
package com.norvimex.cardwarschaos.game.sounds

enum class SoundsName(val soundId: Int) {

    /**
     * The 21 entries use each ID from 1 to 21 exactly once.
     */
    DAMAGE_SOUND           (5),
    FIRE_MAGIC_SOUND       (8),
    EXPLOSION_SOUND        (7),
    ARTILLERY_SHOT         (2),
    MAGIC_LIGHTNING        (13),
    HORSE_NEIGH            (10),
    ELEPHANT_SOUND         (6),
    MONSTER_ATTACK1        (20),
    MONSTER_ATTACK2        (21),
    GLASS_BREAKING         (9),
    POISON_EFFECT          (15),
    MONSTER_EFFECT         (3),
    HYPNOS_SOUND           (11),
    MINED_SOUND            (16),
    ILLUSION_SOUND         (12),
    ANONIM_SOUND           (1),
    THIEF_SOUND            (19),
    MAGIC_SWORD            (14),
    SMOKE_SOUND            (17),
    CLICK_SOUND            (4),
    TAKE_CARD_SOUND        (18);
}
