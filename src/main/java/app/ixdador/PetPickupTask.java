/*
 * Finds the nearest NPC that is interacting with the local player and lists a given action, then
 * interacts with it using a second action string. It does nothing while the shared TaskContext
 * reports busy. Both action strings and all index constants are filled once by the static
 * initializer. That initializer must build intConstants before strings, because the array size,
 * the indices and the cipher mode all come from intConstants.
 */
package app.ixdador;

import gg.squire.client.plugins.fw.Task;
import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDesc(name = "Picking up pet", priority = 250, blocking = true)
public class PetPickupTask extends Task
{
	private final TaskContext state;

	@Inject
	public PetPickupTask(TaskContext state)
	{
		this.state = state;
	}

	@Override
	public boolean run()
	{
		// Another task holds the shared context, so this one skips the whole pet search.
		if (state.isBusy())
		{
			return intConstants[0] != 0;
		}
		// The predicate accepts an NPC only when its interacting target is the local player and
		// one of its actions equals strings[1], the DES-decrypted text; if that string failed to
		// decrypt it is null and the equals call throws NullPointerException.
		NPC pet = NPCs.getNearest(npc -> {
			if (Players.getLocal().equals(npc.getInteracting()))
			{
				String pickupAction = strings[intConstants[1]];
				if (npc.hasAction(action -> pickupAction.equals(action)))
				{
					return intConstants[1] != 0;
				}
			}
			return intConstants[0] != 0;
		});
		// No matching NPC means there is nothing to pick up on this call.
		if (isNull(pet))
		{
			return intConstants[0] != 0;
		}

		// The interaction uses the Blowfish-decrypted string at index intConstants[0], not the
		// filter action; the method then returns true, since intConstants[1] is 1.
		pet.interact(strings[intConstants[0]]);
		return intConstants[1] != 0;
	}

	private static void initIntConstants()
	{
		intConstants = new int[4];
		intConstants[0] = ((2 + 32 - -44 + 66 ^ 24 + 77 - 29 + 92) & (0xD6 ^ 0xB1 ^ (0xF1 ^ 0xA2) ^ (-" ".length())));
		// " ".length() is 1 and "  ".length() is 2, giving the second index and the size of
		// strings; 2 is also Cipher.DECRYPT_MODE for the decrypt helpers.
		intConstants[1] = " ".length();
		intConstants[2] = "  ".length();
		intConstants[3] = (125 + 60 - 112 + 83 ^ 65 + 38 - -31 + 14);
	}

	private static void initStrings()
	{
		strings = new String[intConstants[2]];
		strings[intConstants[0]] = decryptBlowfish("+haGGGvE7XM=", "dQMOo");
		strings[intConstants[1]] = decryptDes("UTsDbHn6+sU=", "pDTkb");
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static int[] intConstants;

	private static String[] strings;

	/**
	 * The key is the full 16-byte MD5 digest of the passphrase; any failure prints the stack trace
	 * and returns null instead of throwing.
	 */
	private static String decryptBlowfish(String encryptedText, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private static String decryptDes(String encryptedText, String key)
	{
		try
		{
			// Only the first intConstants[3] bytes of the 16-byte MD5 digest become the DES key.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[3]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Static blocks run in textual order, so the constants exist before the string decryption
	 * reads them.
	 */
	static
	{
		initIntConstants();
		initStrings();
	}
}
