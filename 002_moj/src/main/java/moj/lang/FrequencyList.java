/*
 * Keeps, for each lowercased word, a two-slot count array with its term frequency at index 0 and
 * its document frequency at index 1, plus running totals and extremes across all added documents.
 * Each addText call counts as one document: it raises term counts for every token long enough,
 * then raises the document frequency once for each distinct token and updates the extremes. The
 * filter methods build new lists from a range test on one slot and recompute totals and extremes
 * for the kept words, sharing the count arrays with the source. Printing and array export sort the
 * entries with one of the inner comparators, alphabetically by default.
 */
package moj.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moj.util.FileTools;

/** 
 * FrequencyList can <b>store</b> and <b>process</b> frequency lists derived 
 * from texts.<br>
 * E.g., you could build a corpus frequency list and also a frequency list of
 * one of the documents in the corpus. In this case you would extract and
 * manipulate statistics such as <b>Term Frequency</b> (tf, the number of 
 * occurrences of a word) and <b>Document Frequency</b> (df, the number of
 * documents in which a word occurs).<br>
 * The way words are determined, is based on the GenericTokenizer and can be 
 * customized through use of its' 'addAbbreviations' method.
 */

public class FrequencyList  {

    //*** Attributes ***************************************************
    
    private Map<String, int[]> _frequencyList = new HashMap<String, int[]>();
    /**
     * Sum of the term frequencies of every counted token, so it grows by one per accepted token,
     * not per distinct word.
     */
    private int _wordCount = 0;
    private int _documentCount = 0;
    private int _highestTF = 0;
    /**
     * Starts at Integer.MAX_VALUE so the first recorded value replaces it, which means an empty
     * list reports MAX_VALUE as its lowest counts. The extremes only move outward: addText
     * compares each value when it is recorded, so a lowest value of 1 stays 1 even after that
     * word's count later grows.
     */
    private int _lowestTF = Integer.MAX_VALUE;
    private int _highestDF = 0;
    private int _lowestDF = Integer.MAX_VALUE;

    //*** Methods ******************************************************
    public FrequencyList() {
    }
    /**
     * Used only by the filters, which pass a freshly built map and totals computed over the kept
     * words; the document count is carried over from the source list.
     */
    private FrequencyList(Map<String, int[]> frequencyList, int wordCount, int documentCount, int highestTF, int lowestTF, int highestDF, int lowestDF) {
        _frequencyList = frequencyList;
        _wordCount = wordCount;
        _documentCount = documentCount;
        _highestTF = highestTF;
        _lowestTF = lowestTF;
        _highestDF = highestDF;
        _lowestDF = lowestDF;
    }    
    
    /**
     * Keeps words whose term frequency lies strictly between the bounds; e.g. bounds 2 and 5 keep
     * counts 3 and 4 only.
     */
    public FrequencyList filterByTFinside(int lowerBound, int upperBound) {
        return filterByFrequencyInside(lowerBound, upperBound, 0);
    }
    
    public FrequencyList filterByDFinside(int lowerBound, int upperBound) {
        return filterByFrequencyInside(lowerBound, upperBound, 1);
    }
    
    /**
     * field selects the count slot tested, 0 for term frequency and 1 for document frequency; the
     * source list is left unchanged.
     */
    private FrequencyList filterByFrequencyInside(int lowerBound, int upperBound, int field) {
        int wordCount = 0;
        int highestTF = 0;
        int lowestTF = Integer.MAX_VALUE;
        int highestDF = 0;
        int lowestDF = Integer.MAX_VALUE;
        
        Map<String, int[]> frequencyList = new HashMap<String, int[]>();
        
        for (Iterator iterator = _frequencyList.keySet().iterator(); iterator.hasNext();) {
            String token = (String)iterator.next();
            int[] tfdf = _frequencyList.get(token);
            
            // Both bounds are exclusive, so a value equal to a bound fails this test and also
            // fails the outside test; with bounds 2 and 5, a count of 2 or 5 is in neither result.
            if (tfdf[field] > lowerBound && tfdf[field] < upperBound) {
                // The same count array goes into the new map; addText always stores a fresh array
                // instead of writing into an existing one, so later additions to either list do
                // not change the other's counts.
                frequencyList.put(token, tfdf);
                if (tfdf[0] > highestTF) {
                    highestTF = tfdf[0];
                }
                if (tfdf[0] < lowestTF) {
                    lowestTF = tfdf[0];
                }
                if (tfdf[1] > highestDF) {
                    highestDF = tfdf[1];
                }
                if (tfdf[1] < lowestDF) {
                    lowestDF = tfdf[1];
                }
                // The new word count sums the kept words' term frequencies; e.g. keeping counts 3
                // and 4 gives 7. With nothing kept, the extremes stay at their starting values, as
                // in an empty list.
                wordCount = wordCount + tfdf[0];
            }
        }
        return new FrequencyList(frequencyList, wordCount, _documentCount, highestTF, lowestTF, highestDF, lowestDF);
    }
    
    public FrequencyList filterByTFoutside(int lowerBound, int upperBound) {
        return filterByFrequencyOutside(lowerBound, upperBound, 0);
    }
    
    public FrequencyList filterByDFoutside(int lowerBound, int upperBound) {
        return filterByFrequencyOutside(lowerBound, upperBound, 1);
    }
    
    /**
     * Keeps counts below lowerBound or above upperBound; bounds 2 and 5 keep counts of 1 and of 6
     * or more.
     */
    private FrequencyList filterByFrequencyOutside(int lowerBound, int upperBound, int field) {
        int wordCount = 0;
        int highestTF = 0;
        int lowestTF = Integer.MAX_VALUE;
        int highestDF = 0;
        int lowestDF = Integer.MAX_VALUE;
        
        Map<String, int[]> frequencyList = new HashMap<String, int[]>();
        
        for (Iterator iterator = _frequencyList.keySet().iterator(); iterator.hasNext();) {
            String token = (String)iterator.next();
            int[] tfdf = _frequencyList.get(token);
            
            if (tfdf[field] < lowerBound || tfdf[field] > upperBound) {
                frequencyList.put(token, tfdf);
                if (tfdf[0] > highestTF) {
                    highestTF = tfdf[0];
                }
                if (tfdf[0] < lowestTF) {
                    lowestTF = tfdf[0];
                }
                if (tfdf[1] > highestDF) {
                    highestDF = tfdf[1];
                }
                if (tfdf[1] < lowestDF) {
                    lowestDF = tfdf[1];
                }
                wordCount = wordCount + tfdf[0];
            }
        }
        return new FrequencyList(frequencyList, wordCount, _documentCount, highestTF, lowestTF, highestDF, lowestDF);
    }
    
    public int getHighestTF() {
        return _highestTF;
    }

    public int getLowestTF() {
        return _lowestTF;
    }
    
    public int getHighestDF() {
        return _highestDF;
    }

    public int getLowestDF() {
        return _lowestDF;
    }
    
    public int getDocumentCount() {
        return _documentCount;
    }
    
    public int getWordCount() {
        return _wordCount;
    }
    
    @Deprecated
    public int getUniqueWordCount() {
        return _frequencyList.size();
    }
    
    /**
     * Returns the map's live key view, not a copy: words added later appear in it, and removing a
     * word through it drops its counts without adjusting the totals or extremes.
     */
    public Set<String> getUniqueWords() {
        return _frequencyList.keySet();
    }
    
    /**
     * Keys are stored lowercased by addText but this lookup is not, so "The" returns 0 even after
     * "the" was counted; unknown words also return 0.
     */
    public int getTF(String word) {
        if (_frequencyList.containsKey(word)) {
            return _frequencyList.get(word)[0];
        } else {
            return 0;
        } 
    }
    
    public int getDF(String word) {
        if (_frequencyList.containsKey(word)) {
            return _frequencyList.get(word)[1];
        } else {
            return 0;
        } 
    }
    
    /**
     * A minimum length of 0 accepts every token, including empty strings.
     */
    public int addText(String text[]) {
        return addText(text, 0);
    }
    
    /** Builds a frequency list from an array of words, increasing the document 
     *  count by one. Returns the number of words actually added. */
    public int addText(String text[], int mintokenlen) {
        // added counts every accepted token occurrence, so it equals the growth of the word count.
        // E.g. ["A","b","a"] with minimum length 1 gives a term frequency 2 and b 1, each with
        // document frequency 1, and returns 3.
        int added = 0;
        Set<String> uniqueWords = new HashSet<String>();
        
        for (int current=0; current < text.length; current++) {
            String token = text[current].toLowerCase(); // *** lowercase everything ***
            
            if (token.length() >= mintokenlen) {
                // A new word first gets {1, 0}; the second loop below fills in its document
                // frequency, since every accepted word is also put in uniqueWords.
                if (_frequencyList.get(token) == null) {
                    int[] tfdf = {1, 0};
                    _frequencyList.put(token, tfdf);
                } else {
                    int[] tfdf = _frequencyList.get(token);
                    int[] newtf = {tfdf[0] + 1, tfdf[1]};
                    _frequencyList.put(token, newtf);
                }
                // The set holds each distinct token of this call once, so the second loop raises a
                // word's document frequency by exactly one however often it occurs here.
                uniqueWords.add(token);
                _wordCount++;
                added = added + 1;
            }
        }
        
        // *** Add document frequency ***
        for (Iterator iterator = uniqueWords.iterator(); iterator.hasNext();) {
            String token = (String)iterator.next();
            // Extremes are updated here rather than in the first loop so they see each word's
            // final term frequency for this call and its new document frequency.
            int[] tfdf = _frequencyList.get(token);
            int tf = tfdf[0];
            int df = tfdf[1] + 1;
            if (tf > _highestTF) {
                _highestTF = tf;
            }
            if (tf < _lowestTF) {
                _lowestTF = tf;
            }
            if (df > _highestDF) {
                _highestDF = df;
            }
            if (df < _lowestDF) {
                _lowestDF = df;
            }
            // A new array replaces the old one rather than being written into, which keeps arrays
            // shared with filtered lists unchanged.
            int[] newdf = {tf, df};
            _frequencyList.put(token, newdf);
        }
        
        // The document count rises even when no token passed the length test, e.g. for an empty
        // array.
        _documentCount++;
        return added;
    }
    
    /** Populates three arrays, with the words, their term frequencies and 
     *  their document frequencies, ordered alphabetically. */
    public void getWordFrequency(String words[], int []tf, int []df) {
        getWordFrequency(words, tf, df, new CompareAlphabetically());
    }
    
    /**
     * Entries are copied into a list and sorted with comp; slot i of each array gets the i-th
     * entry. A shorter array receives only the first entries, and slots past the list's size in a
     * longer array keep their old values. comp must accept Map.Entry objects with String keys and
     * int[] values.
     */
    public void getWordFrequency(String words[], int []tf, int []df, Comparator<Object> comp) {
        List<Map.Entry> entries = new ArrayList<Map.Entry>(_frequencyList.entrySet());
        Collections.sort(entries, comp);
    
        for (int i = 0; i < entries.size(); i++) {
            Map.Entry entry = entries.get(i);
            if (i < words.length) {
                words[i] = (String) entry.getKey();
            }
            if (i < tf.length) {
                tf[i] = ((int[]) entry.getValue())[0];
            }
            if (i < df.length) {
                df[i] = ((int[]) entry.getValue())[1];
            }
         }
    }
    
    @Override
    public String toString() {
        return this.toString(new CompareAlphabetically());
    }
    
    public String toString(Comparator<Object> comp) {
        StringBuffer sbuf = new StringBuffer();
        
        List<Map.Entry> entries = new ArrayList<Map.Entry>(_frequencyList.entrySet());
        Collections.sort(entries, comp);

        for (int i = 0; i < entries.size(); i++) {
            Map.Entry entry = entries.get(i);
            // Entries with an empty word are left out of the text, though they still count in the
            // totals.
            if (((String) entry.getKey()).length() > 0) {
                // One tab-separated line per word: word, term frequency, document frequency.
                sbuf.append(entry.getKey() + "\t" + ((int[]) entry.getValue())[0] + "\t" + ((int[]) entry.getValue())[1] + "\n");
            }
        }
        
        return sbuf.toString();
    }
    
    //*** Sorting ******************************************************
    /**
     *  Sorts alphabetically by word; the default order.
     *  @see java.util.Comparator
     */
    public class CompareAlphabetically implements java.util.Comparator<Object> {
        /**
         * The comparators are inner classes, so each needs a list instance to be created, as in
         * fl.new CompareByTF() in main.
         */
        public CompareAlphabetically() {
        }
        public int compare(Object o1, Object o2) {
            return ((String)((Map.Entry)o1).getKey()).compareTo((String)((Map.Entry)o2).getKey());        
        }
    }
    
    /**
     *  sort by term frequency, then alphabetically
     *  @see java.util.Comparator
     */
    public class CompareByTF implements java.util.Comparator<Object> {
        public CompareByTF() {
        }
        public int compare(Object o1, Object o2) {
            // Collections.sort calls this Object overload, which casts and forwards to the
            // Map.Entry overload below.
            return this.compare((Map.Entry)o1, (Map.Entry)o2);
        }
        public int compare(Map.Entry obj1, Map.Entry obj2) {
            int c1 = ((int[])obj1.getValue())[0];
            int c2 = ((int[])obj2.getValue())[0];
            // Ascending term frequency; equal counts fall back to alphabetical order, so distinct
            // words never compare as equal.
            if (c1 < c2) return -1;
            if (c1 > c2) return 1;
            return ((String)obj1.getKey()).compareTo((String)obj2.getKey());        
        }
    }
    
    public class CompareByTFfalling implements java.util.Comparator<Object> {
        public CompareByTFfalling() {
        }
        public int compare(Object o1, Object o2) {
            return this.compare((Map.Entry)o1, (Map.Entry)o2);
        }
        public int compare(Map.Entry obj1, Map.Entry obj2) {
            int c1 = ((int[])obj1.getValue())[0];
            int c2 = ((int[])obj2.getValue())[0];
            // Descending term frequency, while ties still sort alphabetically ascending; e.g.
            // (b,5), (a,2), (c,2).
            if (c1 > c2) return -1;
            if (c1 < c2) return 1;
            return ((String)obj1.getKey()).compareTo((String)obj2.getKey());        
        }
    }
    
    /**
     *  sort by document frequency, then alphabetically
     *  @see java.util.Comparator
     */
    public class CompareByDF implements java.util.Comparator<Object> {
        public CompareByDF() {
        }
        public int compare(Object o1, Object o2) {
            return this.compare((Map.Entry)o1, (Map.Entry)o2);
        }
        public int compare(Map.Entry obj1, Map.Entry obj2) {
            // Same scheme as CompareByTF, but reads slot 1, the document frequency.
            int c1 = ((int[])obj1.getValue())[1];
            int c2 = ((int[])obj2.getValue())[1];
            if (c1 < c2) return -1;
            if (c1 > c2) return 1;
            return ((String)obj1.getKey()).compareTo((String)obj2.getKey());        
        }
    }
    
    public class CompareByDFfalling implements java.util.Comparator<Object> {
        public CompareByDFfalling() {
        }
        public int compare(Object o1, Object o2) {
            return this.compare((Map.Entry)o1, (Map.Entry)o2);
        }
        public int compare(Map.Entry obj1, Map.Entry obj2) {
            int c1 = ((int[])obj1.getValue())[1];
            int c2 = ((int[])obj2.getValue())[1];
            if (c1 > c2) return -1;
            if (c1 < c2) return 1;
            return ((String)obj1.getKey()).compareTo((String)obj2.getKey());        
        }
    }
    
    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("*** FrequencyList ***");
            System.out.println("Usage: moj.lang.FrequencyList < file> (<minimum token length>)");
            System.out.println("< file> : file to build frequency counts on");
            System.out.println("<minimum token length> : minimum length for a token for it to be counted");
            System.exit(0);
        }
        int mintokenlen = 0;
        if (args.length > 1) {
            // A non-numeric second argument makes parseInt throw NumberFormatException.
            mintokenlen = Integer.parseInt(args[1]);
        }
        String text = FileTools.readFile2String(args[0]);
        FrequencyList fl = new FrequencyList();
        GenericTokenizer gt = new GenericTokenizer();
        // The whole file counts as one document, so every word's document frequency is 1; getWords
        // without punctuation removal keeps punctuation tokens, which are counted as words unless
        // shorter than the minimum length.
        fl.addText(gt.getWords(text), mintokenlen);
        // Sorted by ascending term frequency, so the most frequent words come last.
        System.out.println(fl.toString(fl.new CompareByTF()));
    }
    
} // END ***************************************************************
