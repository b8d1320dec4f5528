/*
 * Hops to another world when the Gauntlet kill count reaches the configured threshold or, if
 * enabled, while other players are present, and resets the kill count once the hop has landed. run
 * is polled repeatedly and spreads one hop over several calls: it opens the hopper, then picks a
 * matching world and records the world being left in lastHopWorld. On a later call it sees a
 * different world id and resets. onChatMessage shares lastHopWorld and sets it back to -1 when a
 * matching game message arrives, which cancels that pending reset.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;
import gg.squire.plugins.gauntlet.GauntletConfig;
import gg.squire.plugins.gauntlet.SquireGauntlet;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.World;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.client.Static;

@TaskDesc(name = "Hopping", priority = 100, blocking = true, register = true)
public class WorldHopTask extends Task
{
	private final GauntletConfig config;
	private final SquireGauntlet gauntlet;
	private final TaskContext state;

	/**
	 * -1 means no hop is in progress; otherwise it holds the id of the world that was left.
	 */
	private int lastHopWorld = -1;
	private boolean pendingHop;

	@Inject
	public WorldHopTask(GauntletConfig config, SquireGauntlet gauntlet, TaskContext state)
	{
		this.config = config;
		this.gauntlet = gauntlet;
		this.state = state;
	}

	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		// Only system-style message types are checked, so player chat can never clear the hop
		// state.
		if (event.getType() != ChatMessageType.GAMEMESSAGE && event.getType() != ChatMessageType.SPAM && event.getType() != ChatMessageType.CONSOLE && event.getType() != ChatMessageType.ENGINE)
		{
			return;
		}

		if (event.getMessage().contains(hopStrings[intConstants[1]]))
		{
			lastHopWorld = -1;
		}
	}

	@Override
	public boolean run()
	{
		if (state.isBusy())
		{
			return intConstants[1] != 0;
		}
		if (gauntlet.isPaused())
		{
			return intConstants[1] != 0;
		}
		// The task proceeds only while varbit intConstants[2] reads 1.
		if (Vars.getBit(intConstants[2]) != intConstants[3])
		{
			return intConstants[1] != 0;
		}

		// A threshold of 0 or less disables the kill trigger; with a threshold of 5, a kill count
		// of 5 starts a hop, as does seeing two or more players when hopUntilEmpty is on.
		if ((config.hopAfterKills() > 0 && gauntlet.getKillCount() >= config.hopAfterKills()) || (config.hopUntilEmpty() && Players.getAll().size() > intConstants[3]))
		{
			// With delayHopIfEmpty, a hop owed to kills still waits as long as at most one player
			// is visible.
			if (config.delayHopIfEmpty() && Players.getAll().size() <= intConstants[3])
			{
				return intConstants[1] != 0;
			}

			// Opening the hopper uses up this call, which returns true; the world choice happens
			// on a later run.
			if (!Worlds.isHopperOpen())
			{
				Worlds.openHopper();
				return intConstants[3] != 0;
			}

			World currentWorld = Worlds.getCurrentWorld();
			if (isNull(currentWorld))
			{
				return intConstants[3] != 0;
			}
			// For example, after leaving world 301 and landing on 302, both checks differ, so the
			// marker and kill count are reset; while still on 301 the code falls through and hops
			// again.
			if (notEquals(lastHopWorld, intConstants[0]) && notEquals(lastHopWorld, currentWorld.getId()))
			{
				lastHopWorld = intConstants[0];
				gauntlet.setKillCount(intConstants[1]);
				return intConstants[1] != 0;
			}

			int totalLevel = Static.getClient().getTotalLevel();
			// skill total worlds are only picked when their requirement is below our total level
			Worlds.hopTo(Worlds.getRandom(world -> {
				// The level requirement is parsed from the activity text, starting at index
				// intConstants[1] and ending before hopStrings[1]; if that marker is absent,
				// indexOf gives -1 and substring throws, and non-digit text makes parseInt throw.
				return notEquals(world.getId(), currentWorld.getId()) && isNonZero(world.isMembers() ? 1 : 0) && isEqual(world.getLocation(), currentWorld.getLocation()) && isZero(world.isAllPkWorld() ? 1 : 0) && isZero(world.isPvpArena() ? 1 : 0) && isZero(world.isLeague() ? 1 : 0) && isZero(world.isTournament() ? 1 : 0) && isZero(world.isQuestSpeedRun() ? 1 : 0) && (!isNonZero(world.isSkillTotal() ? 1 : 0) || isLessThan(Integer.parseInt(world.getActivity().substring(intConstants[1], world.getActivity().indexOf(hopStrings[intConstants[3]]))), totalLevel));
			}));
			// Recording the world being left lets a later run detect that the hop finished.
			lastHopWorld = currentWorld.getId();
			return intConstants[3] != 0;
		}

		return intConstants[1] != 0;
	}

	private static void initIntConstants()
	{
		intConstants = new int[6];
		// -1 is the "no hop in progress" marker, matching the field's initial value.
		intConstants[0] = (-" ".length());
		intConstants[1] = ((40 + 49 - 50 + 122 ^ 16 + 61 - 61 + 124) & (197 + 144 - 339 + 235 ^ 40 + 171 - 160 + 141 ^ (-" ".length())));
		intConstants[2] = (~4 & 0x23df);
		intConstants[3] = " ".length();
		intConstants[4] = "  ".length();
		intConstants[5] = (0x2b ^ 5 ^ (0xb9 ^ 0x9f));
	}

	private static void initStrings()
	{
		hopStrings = new String[intConstants[4]];
		// The DES string is matched against chat messages, and the Blowfish string marks the end
		// of the level number in world activity text.
		hopStrings[intConstants[1]] = decryptDes("jVuwsVVaEubCFjk1iIXgFQ==", "yClYA");
		hopStrings[intConstants[3]] = decryptBlowfish("xmGsLW01dPc=", "REMZp");
	}

	private static boolean isLessThan(int n, int n2)
	{
		return n < n2;
	}

	private static boolean isEqual(int n, int n2)
	{
		return n == n2;
	}

	private static boolean isZero(int n)
	{
		return n == 0;
	}

	private static boolean notEquals(int n, int n2)
	{
		return n != n2;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean isNonZero(int n)
	{
		return n != 0;
	}

	private static int[] intConstants;

	private static String[] hopStrings;

	private static String decryptDes(String encryptedText, String key)
	{
		try
		{
			// The DES key is the MD5 digest of the passphrase, cut to intConstants[5] bytes; on
			// failure null is returned, and a null chat string would make contains throw.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptBlowfish(String encryptedText, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[4], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The constants must be set first, since initStrings sizes and indexes hopStrings with them
	 * and the decrypt helpers take their cipher mode from them.
	 */
	static
	{
		initIntConstants();
		initStrings();
	}
}
