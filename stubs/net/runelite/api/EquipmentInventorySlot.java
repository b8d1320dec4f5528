// Stand-in for the host client, which no registry serves: written from this project's calls.
package net.runelite.api;
public enum EquipmentInventorySlot {
    HEAD, BODY, WEAPON
}
