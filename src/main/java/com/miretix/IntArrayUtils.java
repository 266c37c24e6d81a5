package com.miretix;

public final class IntArrayUtils {
     public static final int[] levels = new int[] { 1, 2, 3 };

     /**
      * The size must be between 0 and 3, the length of levels, or arraycopy throws.
      */
     public static int[] copyPrefix(int size) {
        int[] newLevels = new int[size];
        System.arraycopy(levels, 0, newLevels, 0, size);
        return newLevels;
    }

     // Converts a 1-based value to a 0-based index; 0 is not a valid value.
     public static int decrement(int value) {
        if (value == 0)
            throw null;
        return value - 1;
    }
}
