package moj.lang;

import java.text.BreakIterator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import moj.util.ArrayTools;
import moj.util.FileTools;

/**
 * A generic text tokenizer function. This class relies completely on the 
 * Java functions provided in BreakIterator, which use dictionaries available
 * only on the client, so do not offer the same quality as a task-specific 
 * tokenizer would.<br>
 * <br>
 * Extra functionality: if you add an abbreviations text file, mappings must
 * follow the convention for your OS for separatig lines, typically NL or CR+NL.<br>
 * <pre>
 * // Abbreviation list sample
 * Dr.
 * C.V.
 * Corp.
 * Inc.
 * </pre>
 * Refers to moj.util.FileTools for file I/O.
 */
public class GenericTokenizer {
    // *** Attributes **************************************************
    private final Set<String> _abbreviations = new TreeSet<String>();
    /**
     * Defaults to English rather than the system locale.
     */
    private Locale _where = Locale.ENGLISH;

    // *** Methods *****************************************************
    public GenericTokenizer() {}
    
    public GenericTokenizer(Locale where) {
        _where = where;
    }
    
    public Locale getLocale() {
        return _where;
    }
    
    public Locale setLocale(Locale where) {
        Locale old = _where;
        _where = where;
        return old;
    }
    
    /**
     * Breaks a text into lines of roughly the given width, using the line
     * breaks found by a line BreakIterator.
     */
    public String[] wrapText(String text, int width) {
        StringBuffer tempbuf = new StringBuffer();
        BreakIterator boundary = BreakIterator.getLineInstance(_where);
        // Newlines and whitespace runs become single spaces, so boundaries refer to the normalized
        // text.
        text = text.replaceAll(System.getProperty("line.separator"), " ").replaceAll("\\s+", " ");
        boundary.setText(text);
        int start = boundary.first();
        int lastbreak = 0;
        int end = boundary.next();
        while (end != BreakIterator.DONE) {
            String token = text.substring(start,end);
            start = end;
            end = boundary.next();
            if (token == "\\s+" || token == "") continue;           // *** Skip empty tokens ***
            // *** Width is measured up to the end of this token ***
            if ((start - lastbreak) <= width) {
                tempbuf.append(token);
            } else {
                // The marker goes before the token that passes the width, so that token starts a
                // new line. A single token longer than the width still makes a line longer than
                // the width.
                tempbuf.append("<tbr/>"+token);
                lastbreak = start - token.length();
            }
        }
        // Text that already contains "<tbr/>" is split there as well.
        return tempbuf.toString().split("<tbr/>");
    }
    
    public String[] getCharacters(String text) {
        BreakIterator boundary = BreakIterator.getCharacterInstance(_where);
        return markTokens(boundary, text).split("<tbr/>");
    }

    public String[] getWords(String text) {
        return getWords(text, false);
    }
    
    /** 
     * Splits a text and returns the words in it in the order of appearance,
     * optionally replacing punctuation by spaces first. 
     */
    public String[] getWords(String text, boolean removePunctuation) {
        if (removePunctuation) {
            // The "+-." in the class forms a character range, covering + , - and .
            text = text.replaceAll("[\\s\\[\\](){}<>/+-.,:;!?&\"\']", " ");
        }
        BreakIterator boundary = BreakIterator.getWordInstance(_where);
        text = markTokens(boundary, text);
        // Also removes spaces inside tokens. Whitespace-only tokens become empty, leaving doubled
        // markers for the next step.
        text = text.replaceAll("\\s","");           // *** Remove unmatched whitespace ***
        text = text.replaceAll("(<tbr/>)+","<tbr/>"); 
        // Stripping edge markers keeps split from giving an empty first element. Empty text still
        // yields one empty string.
        text = text.replaceAll("^<tbr/>","").replaceAll("<tbr/>$","");
        return text.split("<tbr/>");
    }
    
    /** 
     * Splits a text and returns the sentences in it in the order of appearance.
     * If there is a list of abbrevations supplied, the sentence breaks which occur 
     * after a listed abbreviation will be merged with the next sentence.
     */
    public String[] getSentences(String text) {
        BreakIterator boundary = BreakIterator.getSentenceInstance(_where);
        text = markTokens(boundary, text);
        text = text.replaceAll("^\\s+", "").replaceAll("\\s+$", "");
        // *** Check whether sentence breaks were made on known abbreviations ***
        for (Iterator iterator = _abbreviations.iterator(); iterator.hasNext();) {
            String abbreviation = (String) iterator.next();
            if (abbreviation != null && abbreviation.length() > 0) {
                // *** This expression understands abbrevations like C.V., applied for each word ***
                text = text.replaceAll("(\\s|<tbr/>)" + Pattern.quote(abbreviation) + "\\s<tbr/>", "$1" + Matcher.quoteReplacement(abbreviation) + " ");
            }
        }
        // Sentence tokens keep their trailing space, so the space plus marker is the separator.
        // The last sentence has no marker after it.
        return text.split("\\s<tbr/>");
    }
    
    /**
     * Joins the boundary tokens with "<tbr/>". Callers split on that marker, so it must not occur
     * in the input.
     */
    private String markTokens(BreakIterator boundary, String text) {
        StringBuffer tempbuf = new StringBuffer();
        text = text.replaceAll(System.getProperty("line.separator"), " ").replaceAll("\\s+", " ");
        boundary.setText(text);
        int start = boundary.first();
        int end = boundary.next();
        while (end != BreakIterator.DONE) {
            String token = text.substring(start,end);
            start = end;
            end = boundary.next();
            if (token == "\\s+" || token == "") continue;   // *** Skip empty tokens ***
            tempbuf.append(token);
            // *** No marker after the last token ***
            if (end != BreakIterator.DONE) tempbuf.append("<tbr/>");
        }
        return tempbuf.toString();       
    }
    
    public String[] getVocabulary(String text) {
        // Unlike getWords, punctuation is removed by default.
        return getVocabulary(text, true);
    }
    
    /** Turns a text into a vocabulary, with or without punctuation. */
    public String[] getVocabulary(String text, boolean removePunctuation) {
        // A TreeSet sorts and removes duplicates. No lowercasing is done, so "The" and "the" both
        // stay.
        Set<Object> vocabulary = new TreeSet<Object>();
        ArrayTools.addAll(vocabulary, getWords(text, removePunctuation));
        return vocabulary.toArray(new String[0]);
    }
    
    public void addAbbreviation(String abbreviation) {
        _abbreviations.add(abbreviation);       
    }
    
    public void addAbbreviations(String abbreviations[]) {
        for (int i=0; i < abbreviations.length; i++) {
            _abbreviations.add(abbreviations[i]);
        }
    }
    
    /** Reads and adds lines from file to the internal abbrevation list. 
        Lines which are commented with '#' are ignored.
    */
    public int addAbbreviations(String abbreviationFile) {
        int added = 0;
        // Splits on the running system's line separator. Blank lines are added as empty strings,
        // which getSentences skips.
        String abbreviations[] = FileTools.readFile2String(abbreviationFile).split(System.getProperty("line.separator"));
        for (int i=0; i < abbreviations.length; i++) {
            String abbreviation = abbreviations[i];
            if (!abbreviation.startsWith("#")) { // *** Ignore comments ***
                _abbreviations.add(abbreviation);
                // Counts every non-comment line, including duplicates the set ignores.
                added++;
            }
        }
        return added;
    }

    public static void main(String[] args) {
        if (args.length == 0) {
            System.out.println("*** GenericTokenizer ***");
            System.out.println("Usage: moj.lang.GenericTokenizer < file> (<token type>)");
            System.out.println("< file> : file to build frequency counts on");
            System.out.println("<token type> : ([s]entenences|[w]ords|[v]ocabulary)|[c]haracters|[l]inebreak");
            System.exit(0);
        }
        String tokens[] = {};
        GenericTokenizer gt = new GenericTokenizer();
        // Resolved against the working directory.
        gt.addAbbreviations("abbreviations.txt");
        String text = FileTools.readFile2String(args[0]);
        if (args.length > 1 && args[1].startsWith("w")) {
            tokens = gt.getWords(text, true);
        } else if (args.length > 1 && args[1].startsWith("c")) {
            tokens = gt.getCharacters(text);
        } else if (args.length > 1 && args[1].startsWith("v")) {
            tokens = gt.getVocabulary(text);
        } else if (args.length > 1 && args[1].startsWith("l")) {
            tokens = gt.wrapText(text, 80);
        } else {
            tokens = gt.getSentences(text);
        }
        for (int i=0; i < tokens.length; i++) {
            System.out.println(tokens[i]);
        } 
    }
} // END ******************************************************************************
