/*
 * Lazily created shared holder of a Random that draws integers from 0 to 9999; getLastNumber
 * returns the latest draw, or 0 before the first.
 */
package com.symetia.ecg.axd.lib.collect.otherTools;

import java.util.Random;

public class RandomNumberGenerator {

    private static RandomNumberGenerator instance = null;
    private Random random = new Random();
    private int lastNumber = 0;

    private RandomNumberGenerator() {}

    public static RandomNumberGenerator getInstance() {
        if (instance == null) {
            instance = new RandomNumberGenerator();
        }
        return instance;
    }

    public int generateNumber() {
        lastNumber = random.nextInt(10000);
        return lastNumber;
    }

    public int getLastNumber() { return lastNumber; }
}
