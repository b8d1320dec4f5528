// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.unethicalite.api.magic;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

public enum SpellBook {
    STANDARD;

    public static SpellBook getCurrent() {
        return Static.getClient().getSpellBook();
    }

    public enum Standard {
        HIGH_LEVEL_ALCHEMY(55);

        private final int level;

        Standard(int level) {
            this.level = level;
        }

        /**
         * True on the standard spellbook with the magic level the spell needs.
         */
        public boolean canCast() {
            return getCurrent() == STANDARD && Skills.getBoostedLevel(Skill.MAGIC) >= level;
        }
    }
}
