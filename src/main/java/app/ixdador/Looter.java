package app.ixdador;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

/**
 * Loots items from the ground.
 */
@Singleton
@TaskDesc(name = "Looting items", priority = 6, register = true, blocking = true)
public class Looter extends PrayerSwitchTask {

	private final AvoidanceHandler sleeper;
	private final Set<TileItem> pendingItems = new HashSet<>();

	@Inject
	public Looter(TaskContext context, AvoidanceHandler sleeper) {
		super(context, TaskCategory.FIRST_ROTATION_EXPLORE, TaskCategory.DEMI_BOSS_EXPLORE, TaskCategory.EXTRA_FOOD_EXPLORE);
		this.sleeper = sleeper;
	}

	@Override
	public boolean executeStep() {
		final Player player = Players.getLocal();
		if (context.getEncounter().getStartRoom().containsPoint(player.getWorldLocation()) && context.getStage() != TaskCategory.EXTRA_FOOD_EXPLORE) {
			return false;
		}
		this.pendingItems.removeIf(item -> !context.isLootable(item.getId()) || item.getTile() == null || item.getWorldLocation().distanceTo(player.getWorldLocation()) > 16);
		if (this.pendingItems.isEmpty()) {
			return false;
		}
		final var filteredItems = pendingItems.stream().filter(item -> !context.getEncounter().getStartRoom().containsPoint(item.getWorldLocation())).collect(Collectors.toList());
		if (filteredItems.isEmpty()) {
			return false;
		}

		if (sleeper.isOnCooldown()) {
			return false;
		}

		MonsterFilter target = context.getActiveTarget();
		boolean dropMissing = target != null && target.getRequiredItem().getAmount() == 0;


		TileItem item = null;
		if (context.getStage() == TaskCategory.DEMI_BOSS_EXPLORE && dropMissing) {
			for (var tileItem : filteredItems) {
				if (context.isPriorityLoot(tileItem.getId())) {
					item = tileItem;
					break;
				}

				if (ItemId.CRYSTAL_SHARD.getIds().contains(tileItem.getId()) && tileItem.distanceTo(player) < 8) {
					item = tileItem;
					break;
				}
			}
		} else {
			item = filteredItems.stream().filter(tileItem -> {
				if (context.getStage() == TaskCategory.DEMI_BOSS_EXPLORE && !(tileItem.distanceTo(player.getWorldLocation()) < 7)) {
					return false;
				}
				return true;
			}).min(Comparator.comparingInt(tileItem -> tileItem.distanceTo(player.getWorldLocation()))).orElse(null);
		}

		if (item == null) {
			return false;
		}

		if (!ItemId.FISH.getIds().contains(item.getId()) && !ItemId.CRYSTAL_SHARD.getIds().contains(item.getId())) {
			if (Inventory.isFull()) {
				Item fish = Inventory.getFirst(ItemId.FISH.getIdArray());
				if (fish == null) {
					return false;
				}
				fish.interact(strings[0]);
				return true;
			}
		} else if (Inventory.isFull() && !ItemId.CRYSTAL_SHARD.getIds().contains(item.getId())) {
			return false;
		}

		Room itemRoom = context.getEncounter().getRoomAt(item.getWorldLocation());


		if (!itemRoom.containsPoint(player.getWorldLocation())) {
			return context.walkTo(itemRoom, player.getWorldLocation());
		}

		item.interact(strings[1]);

		return true;
	}

	private static String[] strings;

	static {
		initStrings();
	}

	private static void initStrings() {
		strings = new String[2];
		strings[0] = decrypt("", "");
		strings[1] = decrypt("", "");
	}

	// Decrypts a Base64 string with a key derived from the digest of the given secret.
	private static String decrypt(String d, String s) {
		try {
			SecretKeySpec k = new SecretKeySpec(MessageDigest.getInstance("").digest(s.getBytes(StandardCharsets.UTF_8)), "");
			Cipher c = Cipher.getInstance("");
			c.init(Cipher.DECRYPT_MODE, k);
			return new String(c.doFinal(Base64.getDecoder().decode(d.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Subscribe
	public void onItemSpawned(ItemSpawned event) {
		if (!context.isActive()) {
			return;
		}
		final TileItem item = event.getItem();
		if (context.isLootable(item.getId())) {
			this.pendingItems.add(item);
		}
	}

	@Subscribe
	public void onItemDespawned(ItemDespawned event) {
		this.pendingItems.remove(event.getItem());
	}

	@Subscribe
	public void onVarbitChanged(VarbitChanged event) {
		if (!context.isActive()) {
			pendingItems.clear();
		}
	}

	public Set<TileItem> getPendingItems() {
		return pendingItems;
	}
}
