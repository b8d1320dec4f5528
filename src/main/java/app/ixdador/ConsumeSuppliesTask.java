/*
 * Each step decides whether to eat food and whether to drink a restore item, doing each at most
 * once, and returns whether either happened. An instance flag records that hitpoints fell low
 * enough, or a tornado spawned, to start eating. Once it is set, food is eaten each step until
 * hitpoints reach eatToDuringNados, and then the flag clears. While tornadoes exist, eating waits
 * until the player is moving. AvoidanceHandler gates both actions through its delay checks and is
 * told after each one, and the action texts are decoded once at class load.
 */
package app.ixdador;

import com.google.inject.Inject;

import gg.squire.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDesc(
        name = "Consuming supplies",
        register = true,
        priority = 5
)
public class ConsumeSuppliesTask extends PrayerSwitchTask {
   /**
    * Supplies the eat and drink delay checks and is notified through markEaten and markDrunk after
    * each action.
    */
   private final AvoidanceHandler avoidance;
   private static String[] strings;
   /**
    * Kept across steps, so eating continues from the trigger level up to eatTo rather than
    * stopping once hitpoints climb back over the trigger.
    */
   private boolean flagged;

   static {
      decryptAllStrings();
   }

   @Inject
   public ConsumeSuppliesTask(TaskContext taskContext, AvoidanceHandler avoidance) {
      super(taskContext, new TaskCategory[]{TaskCategory.BOSS_FIGHT});
      this.avoidance = avoidance;
   }

   /**
    * Queries the NPCs afresh on each call, and executeStep may call it twice in one step.
    */
   private boolean hasTornado() {
      return NPCs.getAll(npc -> NpcIdFilters.tornadoIds.contains(npc.getId())).size() > 0;
   }

   @Override
   public boolean executeStep() {
      if (Players.getLocal() == null) {
         return false;
      }
      Item food = Inventory.getFirst(item -> NpcIdFilters.foodIds.contains(item.getId()));
      Item potion = Inventory.getFirst(item -> NpcIdFilters.restoreIds.contains(item.getId()));
      int eatTo = context.getConfig().eatToDuringNados();
      int hitpoints = Skills.getBoostedLevel(Skill.HITPOINTS);
      // Drinks when run energy is below 20 or prayer is below 5: energy 50 with prayer 4 drinks,
      // while energy 50 with prayer 10 does not.
      boolean shouldDrink = !(Movement.getRunEnergy() >= 20 && Skills.getBoostedLevel(Skill.PRAYER) >= 5);
      boolean acted = false;

      // With tornadoes around, start eating 20 hitpoints earlier
      if (this.hasTornado() && hitpoints - 20 < context.getConfig().eatBelowNoNados()
              || hitpoints < context.getConfig().eatBelowNoNados()) {
         // Precedence groups this as (tornado && hp - 20 < threshold) || hp < threshold: with
         // threshold 50, hp 65 sets the flag only while a tornado exists.
         this.flagged = true;
      }

      // Requires hitpoints below eatTo and the flag set; while a tornado is present the player
      // must also be moving.
      boolean shouldEat = hitpoints < eatTo && this.flagged
              && (!this.hasTornado() || Players.getLocal().isMoving());

      if (shouldEat && food != null && !this.avoidance.isEatDelayed()) {
         food.interact(strings[0]);
         this.avoidance.markEaten();
         acted = true;
      }

      if (shouldDrink && potion != null && !this.avoidance.isDrinkDelayed()) {
         potion.interact(strings[1]);
         this.avoidance.markDrunk();
         acted = true;
      }

      // Uses the hitpoints read at the start of the step, so food eaten in this step only counts
      // toward clearing the flag on the next step.
      if (hitpoints >= eatTo) {
         this.flagged = false;
      }

      return acted;
   }

   @Subscribe
   public void onNpcSpawned(NpcSpawned event) {
      // Spawns outside tornadoIds are ignored; a tornado spawn sets the flag even at full
      // hitpoints, but eating still needs hitpoints below eatTo.
      if (!NpcIdFilters.tornadoIds.contains(event.getNpc().getId())) {
         return;
      }

      this.flagged = true;
   }

   // Strings are stored encoded and decoded once when the class loads
   private static void decryptAllStrings() {
      // Index 0 holds the food action and index 1 the potion action.
      strings = new String[2];
      strings[0] = decode("", "");
      strings[1] = decode("", "");
   }

   /**
    * Uses the same steps as BossRoomTask.decode: Base64 first, then a char-by-char XOR with the
    * repeating key.
    */
   private static String decode(String encoded, String key) {
      encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
      StringBuilder builder = new StringBuilder();
      char[] keyChars = key.toCharArray();
      int keyIndex = 0;
      for (char c : encoded.toCharArray()) {
         builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
         keyIndex++;
      }
      return String.valueOf(builder);
   }
}
