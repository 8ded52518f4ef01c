package com.melvenex.image;

import java.security.SecureRandom;

/**
 * Makes the 10-character upper-case ids used for user ids, first usernames and promo codes.
 * Callers recognise a generated id by its length of 10 and its being upper case.
 */
public final class IdGenerator {
    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    private IdGenerator() {
    }

    public static String generateId() {
        StringBuilder id = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            id.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return id.toString();
    }
}
