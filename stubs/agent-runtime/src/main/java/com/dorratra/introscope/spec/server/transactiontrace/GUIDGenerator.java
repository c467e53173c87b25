// Stand-in for the agent runtime (not in this code base): called members only; what parts report goes to the agent log.
package com.dorratra.introscope.spec.server.transactiontrace;

import java.security.SecureRandom;
import java.util.Random;

/** Makes globally unique keys; the seeder names the class whose instance seeds the generator. */
public class GUIDGenerator {
    public static final String kDefaultSeeder = "java.security.SecureRandom";
    private final Random fRandom;

    private GUIDGenerator(Random random) { fRandom = random; }

    public static GUIDGenerator getInstance(String seeder) {
        Object seed = null;
        try {
            seed = Class.forName(seeder == null ? kDefaultSeeder : seeder).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // an unknown seeder: the default one seeds
        }
        return new GUIDGenerator(seed instanceof Random ? (Random) seed : new SecureRandom());
    }

    public synchronized String generateKey() {
        return Long.toHexString(System.currentTimeMillis()) + Long.toHexString(fRandom.nextLong());
    }
}
