package moj.lang;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moj.util.EntryValueComparator;
import moj.util.FileTools;

/**
 * Builds a list of standard deviations for words, given a large source text.<br>
 * <br>
 *
 * The standard deviation score (sigma) measures how unevenly the occurrences of a word are spread over the text, <br>
 * <br>
 * <code>
 * sigma = sqrt(avg(s*s)/(avg(s)*avg(s)))
 * </code><br>
 * <br>
 * where <i>s</i> denotes the relative distance. If a word appears evenly distributed, <br>
 * <br>
 * <code>
 * "cat dog boy girl cat dog boy girl cat dog boy girl cat dog boy girl"
 * </code><br>
 * <br>
 * the collocation value is low. If there are random lumps of occurrences, <br>
 * <br>
 * <code>
 * "When Mr. Parker finally hit the first-class overhead netter, he did not know how lonely it would be here. It had been simple when Lord Smallwood had left home and Harry had been seven years old and taken over the home counties. Harry Parker, who preferred to be called Pippin, had immediately ceased doing simple things. He had been greatly surprised when Arkwright & Son had agreed to him going to the same school as his father, but he no longer expected to understand them, and simply accepted them for future reference if required. For the following three years it has been explained to father why he had gone to Eton. Obviously the confusion of these years, and the disorganization of the summer, had obliterated in his father's mind the Arkwrights to whom young Pippin had remarked casually that he had been at Eton. Mr. Parker stayed in London and attended to his railway interests; Pippin went to Eton and gave an almost impersonal considerable trouble, for Mrs. Parker had undertaken to regulate the gardening differently, employ the maid she had always wanted from Cork and replace the gardener. But fortunately Mrs. Parker had also taken up all the hackwork of the building society and counted up the cards of small boys' cricket-teams up to see having sufficient break-it-out to almost lend a fixed grown tunes in the meantime. He remained culpably on the dry fields of the East Coast. The Parkers returned to Burstchester one cold day in September of the year in which Pippin was thirteen years old. His heart had skipped a beat when he saw Trim sitting on the platform with the concentrated gleam in his eye. Later in the week it had become known that he had scored fourteen goals in one match in schoolboy football."
 * </code>
 * <br>
 * <br>
 * the collocation value is high. This word is labeled <i>expression-bound</i> (relating to what is called term interdependence).
 * <br>
 */
public class StandardDeviationList {

    /**
     * The key is the word/token and the value is the standard deviation.
     */
    private HashMap<String,Double> _standardDeviations = new HashMap<String,Double>();

    /**
     * The key is the word/token and the value an ArrayList with all the distances (in number of words) between the occurrences.
     */
    private HashMap<String,ArrayList<Integer>> _distances = new HashMap<String,ArrayList<Integer>>();

    /**
     * Sum of the distances between consecutive occurrences of each word. It starts at 0 when a
     * word is first seen and accumulates across addText calls.
     */
    private HashMap<String,Integer> _totalDistance = new HashMap<String,Integer>();

    /**
     * Token index of each word's most recent occurrence in the text currently being added.
     */
    private HashMap<String,Integer> _lastPosition;

    /**
     *
     * @return
     * a HashMap where the key is the word/token and the value is the standard deviation.
     */
    public HashMap<String,Double> getStandardDeviations() {
        // This is the live map, so changes made through it also change this list.
        return _standardDeviations;
    }

    /**
     * Adds the tokens in <i>text</i> to the standard deviation list.
     *
     * @param text
     * @return
     * the number of words counted. Some words are not counted in because of minimum length
     */
    public int addText(String[] text) {
        return addText(text,0);
    }

    /**
     * Adds the tokens in <i>text</i> to the standard deviation list.
     * <code>_standardDeviations</code> for words shorter than minTokenLength are set to 1
     *
     * @param text
     * the text to be added
     * @param minTokenLength
     * minimum length for tokens to consider, shorter tokens get standard deviation 1
     * @return
     * the number of words counted. This number may be less than <code>text.length</code> due to minimum length
     */
    public int addText(final String[] text, int minTokenLength) {
        int words = 0;
        ArrayList<Integer> tempArrayList;
        int x;
        String newWord;
        String word;
        double s; //relative distance
        int counted = 0; //words counted (some skipped in process)

        // Recreated on every call, so a distance never spans two separate texts.
        _lastPosition = new HashMap<String,Integer>();

        // The index counts every token, short ones included, so distances are measured in tokens
        // of the full text.
        for (words = 0; words < text.length; words++) {
            // Lowercasing merges case variants. Short words are also stored lowercased.
            word = text[words].toLowerCase();
            if (word.length() >= minTokenLength) {
                // A first occurrence has no predecessor, so it adds no distance.
                if (_lastPosition.get(word) == null) { //haven't seen this word before
                    if (_totalDistance.get(word) == null) {
                        _totalDistance.put(word,new Integer(0));
                    }
                    _lastPosition.put(word,new Integer(words));
                } else {
                    // Tokens since the previous occurrence, always at least 1. For example,
                    // positions 3 and 10 give 7.
                    x = words - _lastPosition.get(word).intValue();
                    int temp = x + _totalDistance.get(word).intValue();
                    _totalDistance.put(word, new Integer(temp));
                    _lastPosition.put(word,new Integer(words));
                    // A word seen only once never gets an entry here, so it gets no standard
                    // deviation unless it is short.
                    if (_distances.get(word) == null) { //first time seen again
                        tempArrayList = new ArrayList<Integer>();
                        tempArrayList.add(new Integer(x)); //distance to last occurrence
                        _distances.put(word, tempArrayList);
                    } else {
                        _distances.get(word).add(new Integer(x)); //distance to last occurrence
                    }
                }
                counted++;
            } else {
                //short words get standard deviation 1
                _standardDeviations.put(word, new Double(1.0));
            }
        }

        // go through all collected distances and calculate standard deviations
        for (Iterator iter = _distances.keySet().iterator(); iter.hasNext();) {
            newWord = (String) iter.next();
            double stotal = 0.0;
            double s2total = 0.0;
            // Integer division truncates before the value becomes double. Distances 3 and 4 give
            // 7/2 = 3, not 3.5.
            double meanx = _totalDistance.get(newWord).intValue() / _distances.get(newWord).size();
            for (int i = 0; i < _distances.get(newWord).size(); i++) {
                x = _distances.get(newWord).get(i).intValue();
                // Dividing by meanx cancels out in the ratio below, so the truncation above does
                // not change sigma.
                s = x / meanx;
                s2total += Math.pow(s,2.0);
                stotal += s;
            }
            double s2mean = s2total / _distances.get(newWord).size();
            double smean2 = Math.pow(stotal / _distances.get(newWord).size(),2.0);
            // This equals sqrt(mean(x*x))/mean(x), which is never below 1 and is exactly 1 for
            // equal gaps. Gaps 4,4,4 give 1.0. Gaps 1 and 7 give sqrt(25/16) = 1.25. Short words
            // set to 1 therefore rank as evenly spread.
            double sigma = Math.sqrt(s2mean / (smean2));
            _standardDeviations.put(newWord, new Double(sigma));
        }
        // Tokens shorter than minTokenLength are not included in this count.
        return counted;
    }

    public static void main(String args[]) {
        if (args.length == 0) {
            System.out.println("*** StandardDeviationList ***");
            System.out.println("Usage: moj.lang.StandardDeviationList < file> (<minimum token length>)");
            System.out.println("< file> : file to build standard deviations on");
            System.out.println("<minimum token length> : minimum length for a token for it to be counted");
            System.exit(0);
        }
        int minTokenLength = 0;
        if (args.length > 1) {
            // A non-numeric second argument throws NumberFormatException.
            minTokenLength = Integer.parseInt(args[1]);
        }
        GenericTokenizer gt = new GenericTokenizer();
        StandardDeviationList sdl = new StandardDeviationList();
        sdl.addText(gt.getWords(FileTools.readFile2String(args[0])),minTokenLength);
        List<Map.Entry> entries = new ArrayList<Map.Entry>((Collection) sdl.getStandardDeviations().entrySet());
        Collections.sort(entries,new EntryValueComparator());
        Map.Entry entry;
        for (int i = 0; i < entries.size(); i++) {
            entry = entries.get(i);
            // Entries with empty keys are not printed.
            if (((String) entry.getKey()).length() > 0) {
                System.out.println(entry.getKey() + "\t" + entry.getValue());
            }
        }
    }
}
