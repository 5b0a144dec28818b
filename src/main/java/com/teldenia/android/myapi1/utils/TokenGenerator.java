/*
 * Builds a random token of the form timePart1-id-timePart2. generateToken makes a 32-character
 * random id and overwrites six fixed positions with six one-character keywords in shuffled order.
 * It then encodes the current epoch milliseconds digit by digit through TIME_KEYWORDS and splits
 * that encoding around the id.
 */
package com.teldenia.android.myapi1.utils;

import java.lang.reflect.Array;
import java.security.SecureRandom;

public class TokenGenerator {
    private static final String randomChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Indexed by decimal digit: digit d becomes TIME_KEYWORDS[d], so the array needs exactly ten
     * entries.
     */
    private static final String[] TIME_KEYWORDS = {
            "C",
            "o",
            "V",
            "i",
            "D",
            "&",
            "K",
            "I",
            "L",
            "l"
    };
    /**
     * Six positions, one for each keyword in generateToken, so the loop uses every keyword exactly
     * once.
     */
    private static final Integer[] INDEXES = {10, 12, 14, 16, 18, 20};
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generateToken() {
        String id = makeId(32);
        String[] KEYWORDS = {"F","e","N","s","O", "n"};

        // Place each keyword once, in random order, at the fixed indexes
        for (int index : INDEXES) {
            // KEYWORDS shrinks by one each pass, so the bound runs 6, 5, ... 1 and never reaches
            // zero.
            int keyIndex = RANDOM.nextInt(KEYWORDS.length);
            String word = KEYWORDS[keyIndex];
            KEYWORDS = splice(KEYWORDS,keyIndex,1);
            // Each keyword is one character, so the id stays 32 characters long.
            id = replaceString(id, index, word);
        }

        String timeText = switchTime(getCurrentTimeMils());
        // A 13-digit time gives parts of 6 and 7 characters, which makes a 47-character token.
        final String[] timeTexts = splitHalf(timeText);
        return timeTexts[0] + '-'+ id + '-' + timeTexts[1];
    }

    private static String makeId(int size) {
        StringBuffer strB = new StringBuffer();
        for ( int i=0;i<size;i++) {
            int index = RANDOM.nextInt(randomChars.length());
            strB.append(randomChars.charAt(index) );
        }
        return strB.toString();
    }

    private static String replaceString(String str, int index, String value){
        return new StringBuilder(str.substring(0,index)).append(value).append(str.substring(index+1)).toString();
    }

    public static <T> T[] splice(T[] array, int start, int deleteCount) {

        final int length = array.length;

        // Pre-calculate and/or fix offset value
        if (start < 0) {
            // A negative start counts from the end: -1 on a six-element array becomes 5.
            start += length;
        }

        @SuppressWarnings("unchecked")
        final T[] spliced = (T[]) Array.newInstance(array.getClass().getComponentType(), length - deleteCount);

        if (start != 0) {
            System.arraycopy(array, 0, spliced, 0, start);
        }

        if (start + deleteCount != length) {
            // Moves the tail after the removed range down to start; e.g. length 6, start 2,
            // deleteCount 1 copies elements 3..5 into slots 2..4.
            System.arraycopy(array, start + deleteCount, spliced, start, length - (start + deleteCount));
        }

        return spliced;
    }

    private static Long getCurrentTimeMils(){
        return System.currentTimeMillis();
    }

    // Maps each digit of the time to its keyword
    private static String switchTime(Long time){
        String[] timeArray = Long.toString(time).split("");
        String output = "";
        for(String digit: timeArray){
            // Skips an empty element that split("") may yield before the first digit.
            if(!"".equals(digit)){
                output = output + TIME_KEYWORDS[Integer.parseInt(digit)];
            }

        }
        return output;
    }

    private static String[] splitHalf(String value){
        // Integer division already floors, so an odd length puts the extra character in the second
        // half.
        int half = (int)Math.floor(value.length()/2);
        String s1 = value.substring(0, half);
        String s2 = value.substring(half);
        return new String[]{s1,s2};
    }

}
