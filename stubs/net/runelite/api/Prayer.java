// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
public enum Prayer {
    /**
     * Only the prayers this project names; RuneLite's enum has many more.
     */
    PROTECT_FROM_MAGIC, PROTECT_FROM_MISSILES, PROTECT_FROM_MELEE, REDEMPTION, RIGOUR, AUGURY, PIETY
}
