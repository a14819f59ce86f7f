/*
 * Computes two readability scores from the tokenizer's word and sentence splits: LIX, from the
 * share of words longer than six characters plus the average words per sentence, and SMOG, from
 * the number of words that calcSyllables rates at three or more syllables. Each score has a
 * variant that builds its own tokenizer loaded with abbreviations.txt and one that takes a
 * prepared tokenizer; main prints the LIX parts and both scores.
 */
package moj.lang;

import java.util.Arrays;
import java.util.regex.Pattern;

import moj.util.FileTools;

public class Readability {
    // *** Methods *****************************************************
    /**
     * Returns the LIX score for a text.
     */
    public static float calcLIX(String text) {
        // The abbreviation file is read on every call; abbreviations stop sentence breaks after
        // them and so change the sentence count. Passing a prepared tokenizer avoids rereading it.
        GenericTokenizer gt = new GenericTokenizer();
        gt.addAbbreviations("abbreviations.txt");
        return calcLIX(text, gt);
    }
    
    public static float calcLIX(String text, GenericTokenizer gt) {
        float longwords = 0;
        String words[] = gt.getWords(text, true);
        
        for (int current=0; current < words.length; current++) {
            if (words[current].length() > 6) {
                longwords++;
            }
        }
        // Percentage of long words plus words per sentence; e.g. 100 words, 20 of them longer than
        // six characters, in 5 sentences give 20 + 20 = 40. Punctuation is removed first so it
        // does not count as words.
        return (longwords * 100 / words.length) + ((float)words.length / (float)gt.getSentences(text).length);
    }

    /**
     * Calculates the SMOG score for a text. Typically requires at least
     * 30 sentences of text.
     */
    public static float calcSMOG(String text) {
        GenericTokenizer gt = new GenericTokenizer();
        gt.addAbbreviations("abbreviations.txt");
        return calcSMOG(text, gt);
    }
    
    public static float calcSMOG(String text, GenericTokenizer gt) {
        float polysyllables = 0;
        String words[] = gt.getWords(text, true);
        
        for (int current=0; current < words.length; current++) {
            // Words with three or more counted syllables qualify.
            if (calcSyllables(words[current]) >= 3) {
                polysyllables++;
            }
        }
        // Scales the polysyllable count to 30 sentences before the square root; e.g. 9
        // polysyllables in 30 sentences give 1.043 × 3 + 3.1291 = 6.2581.
        return (float)(1.043 * Math.sqrt(polysyllables * (30.0F / gt.getSentences(text).length)) + 3.1291);
    }
    
    /**
     * Estimates syllables as the number of vowel groups, with y counted as a vowel, adjusted by
     * pattern rules. E.g. "readable" loses its final e to become "readabl", which has vowel groups
     * "ea" and "a", and its ending "abl" matches one add rule, giving 3.
     */
    public static int calcSyllables(String word) {
        // Each pattern that occurs anywhere in the word changes the count by one, however many
        // times it matches; $ ties a pattern to the word's end.
        String subsyl[] = { "cial", "tia", "cius", "cious", "giu", "ion", "iou", "sia$", ".ely$" };
        String addsyl[] = { "ia", "riet", "dien", "iu", "io", "ii", "[aeiouym]bl$", "[aeiou]{3}", "^mc", "ism$", "([^aeiouy])\\1l$", "[^l]lien", "^coa[dglx].", "[^gq]ua[^auieo]", "dnt$" };
        int sylcount = 0;

        word = word.toLowerCase();
        word = word.replace("'", "");
        // Only one trailing e is dropped, before both the split and the pattern checks, so
        // end-anchored rules see the shortened word.
        word = (word.endsWith("e") ? word.substring(0, word.length()-1) : word);

        String scrugg[] = word.split("[^aeiouy]+");
        
        // A word starting with a consonant yields an empty first element, which would otherwise
        // count as a vowel group; split already drops trailing empty elements.
        if (scrugg.length != 0 && scrugg[0].equals("")) {
            scrugg = Arrays.copyOfRange(scrugg, 1, scrugg.length);
        }
        
        for (String syl : subsyl) {
            if (Pattern.compile(syl).matcher(word).find()) {
                sylcount--;
            }
        }
        for (String syl : addsyl) {
            if (Pattern.compile(syl).matcher(word).find()) {
                sylcount++;
            }
        }
        
        // A word left with one letter gets one more on top of its vowel group count.
        if (word.length() == 1) {
            sylcount++;
        }
        sylcount = sylcount + scrugg.length;
        // A word with no counted groups, such as "e" after its e is dropped, still counts as one
        // syllable.
        sylcount = (sylcount == 0 ? 1 : sylcount);
        
        return sylcount;
    }
    
    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("*** Readability ***");
            System.out.println("Usage: moj.lang.Readability < file>");
            System.out.println("< file> : text file to calculate readability for");
            System.exit(0);
        }
        
        String text = FileTools.readFile2String(args[0]);
        
        GenericTokenizer gt = new GenericTokenizer();
        gt.addAbbreviations("abbreviations.txt");
        String words[];
        words = gt.getWords(text, true);
        
        float nrofwords = words.length;
        System.out.println("Number of words: " + nrofwords);

        float nrlongwords = 0;
        for (int current=0; current < words.length; current++) {
            if (words[current].length() > 6) {
                nrlongwords++;
            }
        }
        System.out.println("Number of long words: " + nrlongwords);

        // Same formula as calcLIX, kept in parts so each can be printed; float division keeps
        // fractions.
        float longwordwordratio = nrlongwords * 100 / nrofwords;
        System.out.println("Long words / all words: " + longwordwordratio);

        float nrofsents = gt.getSentences(text).length;
        System.out.println("Number of sentences: " + nrofsents);

        float longwordsentratio = nrofwords / nrofsents;
        System.out.println("Words / sentences: " + longwordsentratio);

        float LIX = longwordwordratio + longwordsentratio;
        System.out.println("LIX for this text: " + LIX);

        System.out.println("SMOG for this text: " + calcSMOG(text, gt));
    }
} // END ******************************************************************************
