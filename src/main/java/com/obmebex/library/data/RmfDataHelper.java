/*
 * Static helpers for a linear search of an int array and a random int from 0 to max inclusive.
 */
package com.obmebex.library.data;

import java.util.Random;

public class RmfDataHelper {

    public static boolean contains(final int[] array, final int v) {
        boolean result = false;

        for(int i : array){
            if(i == v){
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * Needs max >= 0, or nextInt throws; for example, max 3 gives nextInt(4), so results 0 to 3.
     */
    public static int random(int max) {
        int min = 0;
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }
}
