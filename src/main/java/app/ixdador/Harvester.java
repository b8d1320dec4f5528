package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Harvesting resources", priority = 2, blocking = true)
public class Harvester extends PrayerSwitchTask {

	private final AvoidanceHandler sleeper;

	@Inject
	public Harvester(TaskContext context, AvoidanceHandler sleeper) {
		super(context, TaskCategory.FIRST_ROTATION_EXPLORE, TaskCategory.DEMI_BOSS_EXPLORE, TaskCategory.EXTRA_FOOD_EXPLORE, TaskCategory.PREPARE_BOSS_FIGHT);
		this.actions = new String[]{strings[0], strings[1], strings[2], strings[3]};
		this.sleeper = sleeper;
	}

	@Override
	public boolean executeStep() {
		final Player player = Players.getLocal();
		if (player == null) {
			return false;
		}
		if (context.getHealthPercent() <= 20) {
			return false;
		}

		Item fish = findFishItem();
		if (fish != null) {
			fish.interact(strings[4]);
			return true;
		}

		if (context.isReady()) {
			return false;
		}

		if (Inventory.isFull()) {
			return false;
		}

		if (sleeper.isOnCooldown()) {
			return true;
		}

		Player local = Players.getLocal();
		GameObject resource = context.getResourceObject();
		if (resource == null) {
			return false;
		}

		if (local.getInteracting() != null) {
			sleeper.setCooldown(Rand.nextInt(2, 4));
			return true;
		}

		final Encounter encounter = context.getEncounter();
		if (encounter == null) {
			return false;
		}
		final Room room = encounter.getRoomAt(resource.getWorldLocation());
		if (room == null) {
			return false;
		}
		if (!room.containsPoint(player.getWorldLocation())) {
			return context.walkTo(room, player.getWorldLocation());
		}
		if (resource.hasAction(actions)) {
			resource.interact(actions);
			sleeper.setCooldown(Rand.nextInt(2, 4));
			return true;
		}
		Log.info(strings[5], resource.getName(), resource.getActions());

		return false;
	}

	private final String[] actions;

	private Item findFishItem() {
		return Inventory.getFirst(item -> {
			if (ItemId.FISH.getIds().contains(item.getId())) {
				if (context.getStage() != TaskCategory.DEMI_BOSS_EXPLORE || Inventory.getFreeSlots() > 0) {
					return false;
				}
				int keepAmount = context.getRequiredItems().getOrDefault(ItemId.FISH, 0);
				if (context.getStage() == TaskCategory.DEMI_BOSS_EXPLORE && keepAmount > 0) {
					return false;
				}

			}
			var needItem = Arrays.stream(ItemId.values()).filter(itemId -> itemId.getIds().contains(item.getId())).findFirst();
			if (needItem.isEmpty()) {
				return false;
			}
			final int toKeep = context.getRequiredItems().getOrDefault(needItem.get(), 0);
			return toKeep <= 0;
		});
	}

	private static String[] strings;

	static {
		initStrings();
	}

	// Decodes a Base64 string and XORs it with the repeating key.
	private static String xorDecode(String k, String s) {
		k = new String(Base64.getDecoder().decode(k.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		StringBuilder sb = new StringBuilder();
		char[] kc = s.toCharArray();
		int kl = 0;
		for (char c : k.toCharArray()) {
			sb.append((char) (c ^ kc[kl % kc.length]));
			++kl;
		}
		return String.valueOf(sb);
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

	private static void initStrings() {
		strings = new String[6];
		strings[0] = decrypt("", "");
		strings[1] = decrypt("", "");
		strings[2] = xorDecode("", "");
		strings[3] = xorDecode("", "");
		strings[4] = xorDecode("", "");
		strings[5] = decrypt("", "");
	}
}
