/*
 * Produces random strings of a fixed length from the 36 characters 0–9 and A–Z, reusing one buffer
 * for each call.
 */
package com.solverex.crystalpos;

import java.util.Random;

public class RandomString {

    /**
     * Filled once in the static block: digits first, then letters, 36 in total.
     */
    private static final char[] symbols;

    static {
        StringBuilder tmp = new StringBuilder();
        //0 - 9
        for (char ch = '0'; ch <= '9'; ++ch)
            tmp.append(ch);
        //A - Z
        for (char ch = 'A'; ch <= 'Z'; ++ch)
            tmp.append(ch);

        symbols = tmp.toString().toCharArray();
    }

    private final Random random = new Random();

    /**
     * Reused on every nextString call, so the length is fixed at construction.
     */
    private final char[] buf;

    public RandomString(int length) {

        // A length of 0 or less is rejected.
        if (length < 1)
            throw new IllegalArgumentException("length < 1: " + length);

        buf = new char[length];

    }

    public String nextString() {

        for (int idx = 0; idx < buf.length; ++idx)
            buf[idx] = symbols[random.nextInt(symbols.length)];

        return new String(buf);
    }

}
