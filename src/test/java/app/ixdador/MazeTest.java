package app.ixdador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.runelite.api.Client.Act;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import org.junit.jupiter.api.Test;

/**
 * Exploring, gathering, looting, fighting small monsters, gear, potions and vials.
 */
class MazeTest extends PluginTest {

    @Test
    void exploresThroughThePassageNearestTheTargetRoom() {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        me.setWorldLocation(centre(1, 3));
        int passage = NpcIdFilters.passageObjectIds[0];
        TileObject west = new TileObject(passage, centre(1, 3).dx(-8));
        TileObject east = new TileObject(passage, centre(1, 3).dx(7));
        TileObject beyond = new TileObject(passage, centre(0, 3));
        client.getObjects().addAll(List.of(east, west, beyond));

        List<Act> acts = tick();
        assertTrue(did(acts, "interact", west));
        assertFalse(did(acts, "interact", east) || did(acts, "interact", beyond));
        me.setMoving(true);
        assertFalse(did(tick(), "interact", west));
    }

    @Test
    void gathersANeededResourceInItsRoom() throws Exception {
        Encounter encounter = enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        GameObject spot = new GameObject(ItemId.FISH.getObjectIds().get(0), centre(4, 3));
        String action = strings(Harvester.class, "strings")[2];
        spot.setActions(new String[]{action});
        client.getObjects().add(spot);

        assertTrue(tick().contains(new Act("walk", centre(4, 3), null)));
        assertSame(encounter.getRoomAt(centre(4, 3)), encounter.getTargetRoom().orElse(null));
        me.setWorldLocation(centre(4, 3).dx(-4));
        assertTrue(tick().contains(new Act("interact", spot, action)));
        assertFalse(did(tick(), "interact", spot));
    }

    @Test
    void dropsUnneededItemsAndStopsWhenHurt() throws Exception {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        Item bowstring = item(ItemId.BOWSTRING.getId(), 1);
        client.addItems(item(ItemId.HERB.getId(), 1), bowstring);
        List<Act> acts = tick();
        assertTrue(acts.contains(new Act("interact", bowstring, strings(Harvester.class, "strings")[4])));
        assertEquals(1, acts.stream().filter(a -> a.verb().equals("interact")).count());

        client.setLevel(Skill.HITPOINTS, 10);
        client.getBoostedLevels().put(Skill.HITPOINTS, 2);
        assertTrue(tick().isEmpty());
    }

    @Test
    void picksUpLootOutsideTheStartRoomMakingRoomFirst() {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        me.setWorldLocation(centre(4, 3));
        TileItem herb = new TileItem(ItemId.HERB.getId(), centre(5, 3).dx(-2));
        TileItem inStart = new TileItem(ItemId.CRYSTAL_SHARD.getId(), START);
        client.drop(inStart);
        client.drop(herb);
        Item fish = item(ItemId.FISH.getId(), 1);
        client.addItems(fish);
        for (int i = 1; i < 28; i++) {
            client.addItems(item(1, 1));
        }

        assertTrue(did(tick(), "interact", fish));
        client.getInventory().remove(fish);
        assertTrue(tick().contains(new Act("walk", centre(5, 3), null)));
        me.setWorldLocation(centre(5, 3));
        List<Act> acts = tick();
        assertTrue(did(acts, "interact", herb));
        assertFalse(did(acts, "interact", inStart));
    }

    @Test
    void attacksTheNearestLiveSmallMonsterThenCoolsDown() {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        NPC dead = new NPC(NpcIdFilters.monsterIds[1][0], "monster", START.dx(1));
        dead.setDead(true);
        NPC alive = new NPC(NpcIdFilters.monsterIds[1][0], "monster", START.dx(3));
        client.getNpcs().addAll(List.of(dead, alive));
        assertTrue(tick().isEmpty());

        client.getEquipment().put(EquipmentInventorySlot.WEAPON, item(EquipmentKind.TIER_1_STAFF.getItemId(), 1));
        List<Act> acts = tick();
        assertTrue(did(acts, "interact", alive));
        assertFalse(did(acts, "interact", dead));
        assertFalse(did(tick(), "interact", alive));
    }

    @Test
    void fightsForShardsNearbyOrWalksTowardTheMonster() {
        Encounter encounter = enter(TaskCategory.EXTRA_FOOD_EXPLORE);
        encounter.getNeighbours(encounter.getStartRoom()).forEach(room -> room.setDiscovered(true));
        client.addItems(item(ItemId.CRYSTAL_SHARD.getId(), 10));
        NPC monster = new NPC(NpcIdFilters.monsterIds[0][0], "monster", centre(5, 3));
        client.getNpcs().add(monster);
        assertTrue(tick().contains(new Act("walk", centre(4, 3), null)));

        encounter.findRooms(room -> true).forEach(room -> room.setDiscovered(true));
        me.setWorldLocation(centre(1, 3));
        Item teleport = item(NpcIdFilters.teleportItemIds.get(0), 1);
        client.addItems(teleport);
        assertTrue(tick().contains(new Act("interact", teleport, null)));

        me.setWorldLocation(centre(5, 3).dx(-5));
        assertTrue(did(tick(), "interact", monster));
    }

    @Test
    void wearsGearNotWornWhileMoving() {
        enter(TaskCategory.FIRST_ROTATION_EXPLORE);
        Item body = item(EquipmentKind.TIER_1_BODY.getItemId(), 1);
        Item helm = item(EquipmentKind.TIER_1_HELM.getItemId(), 1);
        client.getEquipment().put(EquipmentInventorySlot.BODY, item(body.getId(), 1));
        client.addItems(body, helm);
        assertFalse(did(tick(), "interact", helm));

        me.setMoving(true);
        List<Act> acts = tick();
        assertTrue(did(acts, "interact", helm));
        assertFalse(did(acts, "interact", body));
    }

    @Test
    void makesPotionsUpToTheTarget() {
        enter(TaskCategory.DEMI_BOSS_EXPLORE);
        Item herb = item(ItemId.HERB.getId(), 1);
        Item water = item(EquipmentKind.VIAL.getItemId() + 1, 1);
        client.addItems(herb, water);
        assertTrue(tick().contains(new Act("useOn", herb, water)));
        assertFalse(did(tick(), "useOn", herb));

        client.getInventory().clear();
        Item shards = item(ItemId.CRYSTAL_SHARD.getId(), 100);
        Item pestle = item(NpcIdFilters.pestleIds.get(0), 1);
        Item unfinished = item(NpcIdFilters.unfinishedPotionIds.get(0), 1);
        client.addItems(shards, pestle, unfinished);
        tick();
        tick();
        assertTrue(tick().contains(new Act("useOn", shards, pestle)));

        client.getInventory().remove(shards);
        Item dust = item(ItemId.CRYSTAL_DUST.getId(), 10);
        client.addItems(dust);
        assertTrue(tick().contains(new Act("useOn", dust, unfinished)));

        client.getInventory().clear();
        client.addItems(pestle);
        client.addItems(StageTest.potions(3));
        tick();
        tick();
        assertTrue(did(tick(), "interact", pestle));
    }

    @Test
    void fillsAVialAtTheWaterObject() {
        enter(TaskCategory.FIRST_ROTATION_CREATE);
        Item vial = item(EquipmentKind.VIAL.getItemId(), 1);
        client.addItems(vial);
        TileObject named = new TileObject(NpcIdFilters.waterObjectIds.get(0), START.dx(1));
        named.setName("statue");
        TileObject water = new TileObject(NpcIdFilters.waterObjectIds.get(0), START.dx(3));
        client.getObjects().addAll(List.of(named, water));
        assertTrue(tick().contains(new Act("useOn", vial, water)));
        assertFalse(did(tick(), "useOn", vial));
    }
}
