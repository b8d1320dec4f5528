/*
 * Builds a fixed set of integer ids, bounds and two strings, all drawn from one int table and one
 * string table that are filled when the class is first initialized. The static block fills
 * constantTable from literal-only bitwise expressions. It then fills stringTable by
 * Base64-decoding and decrypting two strings, one with a DES key and one with a Blowfish key, each
 * derived from an MD5 digest of a short seed. The public fields then copy table entries into
 * predicates, lists, int arrays and plain ints. The two NPC predicates read the table on every
 * test, while the other fields copy their entries once, during class initialization.
 */
package app.ixdador;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.crypto.Cipher;

import net.runelite.api.NPC;

public class NpcIdFilters {

    /**
     * Has 71 entries, indices 0 to 70, filled once. Many entries are shared by several fields: 4
     * and 5 by idleNpcFilter, offsetAf, offsetAk and monsterIds; 24 and 25 by barrierObjectIds and
     * hazardObjectIds; 32 and 33 by pairIdsW and weaponIds; 38 to 41 by potionDoseIds and
     * restoreIds. Changing one entry changes all of them.
     */
    private static int[] constantTable;
    /**
     * Holds two slots, both filled by initStringTable; only bossNames reads it, taking slot
     * constantTable[3] first and slot constantTable[2] second.
     */
    private static String[] stringTable;

    // Both tables have to be filled before the field initializers below read them
    static {
        initConstantTable();
        // This call has to come second, because initStringTable and both decrypt helpers read
        // slots 2, 3, 23 and 70 of constantTable.
        initStringTable();
    }

    /**
     * Reads constantTable each time the predicate is tested, not once when it is created. Both
     * ends of the range pass, through isAtLeast and isAtMost, and && skips the upper check for ids
     * below the lower bound.
     */
    public static final Predicate<NPC> idleNpcFilter = npc -> {
        // True for NPC ids from constantTable[4] up to constantTable[5]
        return isAtLeast(npc.getId(), constantTable[4]) &&
                isAtMost(npc.getId(), constantTable[5]);
    };

    /**
     * Same inclusive rule. Index 0 and index 1 reappear as limitAl and limitAq and in
     * monsterIds' last two columns.
     */
    public static final Predicate<NPC> nearbyNpcFilter = npc -> {
        // True for NPC ids from constantTable[0] up to constantTable[1]
        return isAtLeast(npc.getId(), constantTable[0]) &&
                isAtMost(npc.getId(), constantTable[1]);
    };

    /**
     * Collections.singletonList gives a one-element list that rejects add, remove and set, the
     * same as the List.of fields below.
     */
    public static final List<Integer> pestleIds = Collections.singletonList(constantTable[36]);

    public static final List<Integer> unfinishedPotionIds = Collections.singletonList(constantTable[37]);

    /**
     * Each List.of field keeps its entries in the order written and cannot be modified, so code
     * that reads by index always sees the table entries in that order.
     */
    public static final List<Integer> singleIdAz = List.of(
            constantTable[54]
    );

    public static final List<Integer> waterObjectIds = List.of(
            constantTable[34],
            constantTable[35]
    );

    public static final List<Integer> pairIdsW = List.of(
            constantTable[32],
            constantTable[33]
    );

    public static final List<Integer> tornadoIds = List.of(
            constantTable[50],
            constantTable[51]
    );

    public static final List<Integer> safeFloorIds = List.of(
            constantTable[52],
            constantTable[53]
    );

    public static final List<Integer> potionDoseIds = List.of(
            constantTable[38],
            constantTable[39],
            constantTable[40],
            constantTable[41]
    );

    public static final List<Integer> teleportItemIds = List.of(
            constantTable[42],
            constantTable[43]
    );

    public static final List<Integer> exitObjectIds = List.of(
            constantTable[44],
            constantTable[45]
    );

    public static final List<Integer> tripleIdsD = List.of(
            constantTable[62],
            constantTable[63],
            constantTable[64]
    );

    public static final List<Integer> rangeObjectIds = List.of(
            constantTable[65],
            constantTable[66]
    );

    public static final List<Integer> barrierObjectIds = List.of(
            constantTable[24],
            constantTable[25]
    );

    public static final List<Integer> singleIdA = List.of(
            constantTable[55]
    );

    public static final List<Integer> projectileIds = List.of(
            constantTable[56],
            constantTable[57],
            constantTable[58],
            constantTable[59],
            constantTable[60],
            constantTable[61]
    );

    /**
     * Element 0 is the DES result and element 1 the Blowfish result, because initStringTable
     * stores them at constantTable[3] and constantTable[2]. List.of rejects null elements, so if
     * either decrypt helper returns null, class initialization fails at this line.
     */
    public static final List<String> bossNames = List.of(
            stringTable[constantTable[3]],
            stringTable[constantTable[2]]
    );

    /**
     * This field and the next two are not final and can be reassigned. restoreIds starts with the
     * same four ids as potionDoseIds but is a separate list.
     */
    public static List<Integer> foodIds = List.of(
            constantTable[69]
    );

    /**
     * Entries 67 and 68 are read only by this list.
     */
    public static List<Integer> pairIdsG = List.of(
            constantTable[67],
            constantTable[68]
    );

    public static List<Integer> restoreIds = List.of(
            constantTable[38],
            constantTable[39],
            constantTable[40],
            constantTable[41]
    );

    /**
     * These ints copy array entries, so they are not compile-time constants. Other classes read
     * them at run time, and they cannot be used as switch case labels.
     */
    public static final int limitQ = constantTable[6];
    public static final int limitAi = constantTable[7];
    public static final int limitAC = constantTable[8];
    public static final int limitAd = constantTable[9];
    public static final int limitAh = constantTable[10];
    public static final int limitAr = constantTable[11];
    public static final int limitAm = constantTable[12];
    public static final int lowerBoundS = constantTable[13];
    public static final int offsetAk = constantTable[5];
    public static final int limitAq = constantTable[1];
    public static final int limitAe = constantTable[14];
    public static final int upperBoundP = constantTable[15];
    public static final int offsetAf = constantTable[4];
    public static final int thresholdAn = constantTable[16];
    public static final int limitAg = constantTable[17];
    public static final int limitAl = constantTable[0];
    public static final int limitAo = constantTable[18];
    public static final int limitR = constantTable[19];
    public static final int limitT = constantTable[20];
    public static final int limitAj = constantTable[21];
    public static final int limitAp = constantTable[22];
    public static final int[] hazardObjectIds = new int[] {
            constantTable[24], constantTable[25]
    };
    /**
     * Takes entries 27, 28, 29 and 31, skipping entry 30.
     */
    public static final int[] passageObjectIds = new int[] {
            constantTable[27], constantTable[28], constantTable[29], constantTable[31]
    };
    public static final int[] weaponIds = new int[] {
            constantTable[32], constantTable[33]
    };
    // First row holds the lower ids, second row the matching upper ids
    public static final int[][] monsterIds = new int[][] {
            new int[] {
                    constantTable[10],
                    constantTable[4],
                    constantTable[17],
                    constantTable[0],
                    constantTable[12],
                    constantTable[16]
            },
            new int[] {
                    constantTable[21],
                    constantTable[5],
                    constantTable[7],
                    constantTable[18],
                    constantTable[22],
                    constantTable[1]
            }
    };

    /**
     * Entries 48 and 49 are read only by this array.
     */
    public static final int[] maskValues = new int[] {
            constantTable[48], constantTable[49]
    };

    /**
     * Inclusive: a value equal to max passes.
     */
    private static boolean isAtMost(int value, int max) {
        return value <= max;
    }

    /**
     * Inclusive as well. Together with isAtMost it gives the closed range the filters test: with
     * bounds 10 and 20, both 10 and 20 pass, while 9 and 21 fail.
     */
    private static boolean isAtLeast(int value, int min) {
        return value >= min;
    }

    /**
     * Writes all 71 slots, and each slot's expression uses only literals, so the table holds the
     * same values on every run.
     */
    private static void initConstantTable() {
        constantTable = new int[71];
        constantTable[0] = ~0x44a9 & 0x67f9;
        constantTable[1] = -(~0x480 & 0xc83) & (~0x4000 & 0x6b57);
        // Evaluates to 1. Slot 3 evaluates to 0, since 0xdb ^ 0x91 and 0xc3 ^ 0x89 are both 0x4a
        // and 0x4a & ~0x4a is 0. Together these two slots pick where the Blowfish and DES results
        // sit in stringTable.
        constantTable[2] = " ".length();
        constantTable[3] = (0xdb ^ 0x91) & ~(0xc3 ^ 0x89);
        constantTable[4] = -(~0x6260 & 0x76f9) & (~0x824 & 0x3ffe);
        constantTable[5] = -(~0x635e & 0x7bff) & (~0x408 & 0x3fef);
        constantTable[6] = -(~0x3ad4 & 0x3ef6) & (~0x4004 & 0x67ff);
        constantTable[7] = -(~0x1920 & 0x5933) & (~0x4a0 & 0x67f7);
        constantTable[8] = ~0x5a18 & 0x7afa;
        constantTable[9] = ~0x42 & 0x237f;
        constantTable[10] = -(~0x6695 & 0x6ebf) & (~0x4490 & 0x6ffd);
        constantTable[11] = ~0x1011 & 0x30f7;
        constantTable[12] = -(0 ^ 5) & (~0x18a0 & 0x3bf5);
        constantTable[13] = ~0x6420 & 0xf5fc;
        constantTable[14] = -(~0x1f0a & 0x5f3e) & (~0x1400 & 0x777f);
        constantTable[15] = -(0x3a ^ 0x19) & (~0x5004 & 0x73ff);
        constantTable[16] = ~0x5c05 & 0x7f57;
        constantTable[17] = -(~0x248 & 0x42cd) & (~0x418 & 0x67df);
        constantTable[18] = ~0x1824 & 0x3b77;
        constantTable[19] = ~0x5004 & 0x73df;
        constantTable[20] = ~0x6022 & 0xf1ff;
        constantTable[21] = ~0x1419 & 0x375f;
        constantTable[22] = -(~0x13b & 0x55bf) & (~0 & 0x77d7);
        // Evaluates to 2. This slot serves both as stringTable's length and as the mode argument
        // to Cipher.init in the two decrypt helpers.
        constantTable[23] = "  ".length();
        constantTable[24] = -(~0x3c02 & 0x7c07) & (~0xe00 & 0xdfdf);
        constantTable[25] = -(~0x18 & 0x4e3d) & (~2 & 0xdfff);
        constantTable[26] = 0x16 ^ 0x12;
        constantTable[27] = -(~0x404 & 0x668d) & (~0x60 & 0xefed);
        constantTable[28] = -(~0x5a01 & 0x7a8b) & (~0x5070 & 0xfdff);
        constantTable[29] = -(~0xe8 & 0x63e9) & (~0x20 & 0xefbe);
        constantTable[30] = "   ".length();
        constantTable[31] = ~0x3000 & 0xbc9f;
        constantTable[32] = -(~0x96e & 0x2b6f) & (~0 & 0x7f35);
        constantTable[33] = -(~0x7998 & 0x7bfb) & (~0x81 & 0x5fef);
        constantTable[34] = -(~0x74 & 0x7175) & (~0x211 & 0xffff);
        constantTable[35] = -(~0x806 & 0x7977) & (~2 & 0xfdff);
        constantTable[36] = -(~0x310 & 0x2317) & (~0x2c0 & 0x7fff);
        constantTable[37] = -(~0x5954 & 0x7975) & (~0x290 & 0x7ff9);
        constantTable[38] = -(109 + 80 - 57 + 46) & (~0x204 & 0x5fff);
        constantTable[39] = ~0x34 & 0x5d7f;
        constantTable[40] = -(0x5f ^ 0x6d) & (~0x2202 & 0x7f7f);
        constantTable[41] = ~0x2282 & 0x7fcf;
        constantTable[42] = ~0x2283 & 0x7fe3;
        constantTable[43] = -(~0x3920 & 0x3b66) & (~0x2088 & 0x7fff);
        constantTable[44] = -(~0xac8 & 0x5be9) & (~0x201 & 0xdfff);
        constantTable[45] = -(~0x230 & 0x7233) & (~0 & 0xfc7f);
        constantTable[46] = 0x4a ^ 0x72 ^ (0x77 ^ 0x49);
        constantTable[47] = 0x6e ^ 0x6b;
        constantTable[48] = ~0x20c0 & 0x7dff;
        constantTable[49] = ~0x2224 & 0x7f3e;
        constantTable[50] = ~0x1094 & 0x33d5;
        constantTable[51] = ~0x4410 & 0x675f;
        constantTable[52] = -(~0x4574 & 0x65f7) & (~0x5208 & 0xffbf);
        constantTable[53] = -(~0x132 & 0x2133) & (~0x1321 & 0xbfef);
        constantTable[54] = -(~0x4068 & 0x6279) & (~0x4000 & 0xeedf);
        constantTable[55] = ~0x6105 & 0xedd5;
        constantTable[56] = -(0x58 ^ 0x1d) & (~0x6810 & 0x6eff);
        constantTable[57] = -(~0x16a2 & 0x77eb) & (~4 & 0x67fd);
        constantTable[58] = -" ".length() & (~0x850 & 0xeff);
        constantTable[59] = ~0x7002 & 0x76ae;
        constantTable[60] = ~0x6906 & 0x6fb6;
        constantTable[61] = -(~0x31 & 0x4977) & (~0x3000 & 0x7ff7);
        constantTable[62] = 35 + 152 - -27 + 35;
        constantTable[63] = -(~0xc13 & 0x3c17) & (~0x4804 & 0x7ebf);
        constantTable[64] = ~0x6040 & 0x66fb;
        constantTable[65] = ~0x6210 & 0xeefd;
        constantTable[66] = ~0x4332 & 0xcfbe;
        constantTable[67] = ~0x213 & 0x677b;
        constantTable[68] = ~0x1a10 & 0x7f76;
        constantTable[69] = ~0x22a1 & 0x7fe3;
        // Evaluates to 8 (0xd ^ 5), the number of bytes decryptDes keeps from the 16-byte MD5
        // digest.
        constantTable[70] = 0xd ^ 5;
    }

    private static String decryptBlowfish(String encrypted, String seed) {
        try {
            // The Blowfish key is the whole 16-byte MD5 digest of seed, which is taken from the
            // seed's UTF-8 bytes.
            javax.crypto.spec.SecretKeySpec keySpec = new javax.crypto.spec.SecretKeySpec(
                    java.security.MessageDigest.getInstance("MD5").digest(seed.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                    "Blowfish");
            // Called with only an algorithm name, Cipher.getInstance uses the provider's default
            // mode and padding.
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constantTable[23], keySpec);
            // Decodes the Base64 text, passes the bytes through the cipher in a single doFinal
            // call, and reads the output as UTF-8.
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8))),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as malformed Base64, a bad padding block or an unavailable
            // algorithm, is printed here and turned into null instead of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    private static void initStringTable() {
        // Worked through, the array gets length 2, with the DES result at index 0 and the Blowfish
        // result at index 1.
        stringTable = new String[constantTable[23]];
        // The DES and Blowfish calls are independent of each other, but each depends on
        // constantTable already being filled.
        stringTable[constantTable[3]] = decryptDes("g/kefc+ITPVcIPaZ0k/OxwLUOVKEyNhS", "VPPiX");
        stringTable[constantTable[2]] = decryptBlowfish("cJIYGcJsxi5Ikt+fhEcCB05eVDLOKvlr", "xfMFL");
    }

    private static String decryptDes(String encrypted, String seed) {
        try {
            // Arrays.copyOf keeps only the first constantTable[70] bytes of the 16-byte MD5
            // digest, so the DES key is the first half of the digest.
            javax.crypto.spec.SecretKeySpec keySpec = new javax.crypto.spec.SecretKeySpec(
                    java.util.Arrays.copyOf(
                            java.security.MessageDigest.getInstance("MD5").digest(seed.getBytes(java.nio.charset.StandardCharsets.UTF_8)),
                            constantTable[70]),
                    "DES");
            // As in decryptBlowfish, the cipher uses the provider's default mode and padding for
            // the named algorithm.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constantTable[23], keySpec);
            return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encrypted.getBytes(java.nio.charset.StandardCharsets.UTF_8))),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Returns null on any failure, like decryptBlowfish, and that null reaches bossNames.
            e.printStackTrace();
            return null;
        }
    }
}
