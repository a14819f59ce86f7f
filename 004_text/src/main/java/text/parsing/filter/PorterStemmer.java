package text.parsing.filter;

/**
 * The Porter stemming algorithm (M.F. Porter, "An algorithm for suffix stripping", Program 14(3),
 * 1980), as given in that paper: suffixes are removed in five steps, each step applying at most
 * the rule with the longest matching suffix, subject to the measure m of the remaining stem (the
 * number of vowel-consonant sequences). Words of one or two letters are left unchanged.
 */
public class PorterStemmer {

	private static final String[][] STEP2 = {
		{"ational", "ate"}, {"tional", "tion"}, {"enci", "ence"}, {"anci", "ance"}, {"izer", "ize"},
		{"abli", "able"}, {"alli", "al"}, {"entli", "ent"}, {"eli", "e"}, {"ousli", "ous"},
		{"ization", "ize"}, {"ation", "ate"}, {"ator", "ate"}, {"alism", "al"}, {"iveness", "ive"},
		{"fulness", "ful"}, {"ousness", "ous"}, {"aliti", "al"}, {"iviti", "ive"}, {"biliti", "ble"}};
	private static final String[][] STEP3 = {
		{"icate", "ic"}, {"ative", ""}, {"alize", "al"}, {"iciti", "ic"}, {"ical", "ic"},
		{"ful", ""}, {"ness", ""}};
	private static final String[] STEP4 = {
		"al", "ance", "ence", "er", "ic", "able", "ible", "ant", "ement", "ment", "ent", "ion",
		"ou", "ism", "ate", "iti", "ous", "ive", "ize"};

	/** the word being stemmed */
	private StringBuilder b;

	/**
	 * @return the stem of a lower-case word.
	 */
	public String stem(String word) {
		if (word.length() <= 2) return word;
		b = new StringBuilder(word);
		step1();
		step2and3(STEP2);
		step2and3(STEP3);
		step4();
		step5();
		return b.toString();
	}

	private void step1() {
		// 1a: plurals
		if (endsWith("sses") || endsWith("ies")) b.setLength(b.length() - 2);
		else if (!endsWith("ss") && endsWith("s")) b.setLength(b.length() - 1);
		// 1b: past tense and progressive
		boolean removed = false;
		if (endsWith("eed")) {
			if (measure(b.length() - 3) > 0) b.setLength(b.length() - 1);
		} else if (endsWith("ed") && hasVowel(b.length() - 2)) {
			b.setLength(b.length() - 2);
			removed = true;
		} else if (endsWith("ing") && hasVowel(b.length() - 3)) {
			b.setLength(b.length() - 3);
			removed = true;
		}
		if (removed) {
			int n = b.length();
			if (endsWith("at") || endsWith("bl") || endsWith("iz")) b.append('e');
			else if (doubleConsonant(n) && "lsz".indexOf(b.charAt(n - 1)) < 0) b.setLength(n - 1);
			else if (measure(n) == 1 && cvc(n)) b.append('e');
		}
		// 1c
		if (endsWith("y") && hasVowel(b.length() - 1)) b.setCharAt(b.length() - 1, 'i');
	}

	private void step2and3(String[][] rules) {
		String[] rule = longest(rules);
		if (rule != null && measure(b.length() - rule[0].length()) > 0) {
			b.setLength(b.length() - rule[0].length());
			b.append(rule[1]);
		}
	}

	private void step4() {
		String suffix = null;
		for (String s : STEP4) {
			if (endsWith(s) && (suffix == null || s.length() > suffix.length())) suffix = s;
		}
		if (suffix == null) return;
		int stem = b.length() - suffix.length();
		if (measure(stem) <= 1) return;
		if (suffix.equals("ion") && (stem == 0 || "st".indexOf(b.charAt(stem - 1)) < 0)) return;
		b.setLength(stem);
	}

	private void step5() {
		int n = b.length();
		if (endsWith("e")) {
			int m = measure(n - 1);
			if (m > 1 || (m == 1 && !cvc(n - 1))) b.setLength(--n);
		}
		if (measure(n) > 1 && doubleConsonant(n) && b.charAt(n - 1) == 'l') b.setLength(n - 1);
	}

	private String[] longest(String[][] rules) {
		String[] found = null;
		for (String[] rule : rules) {
			if (endsWith(rule[0]) && (found == null || rule[0].length() > found[0].length())) found = rule;
		}
		return found;
	}

	private boolean endsWith(String suffix) {
		int start = b.length() - suffix.length();
		return start >= 0 && b.indexOf(suffix, start) == start;
	}

	/**
	 * A letter is a consonant unless it is a, e, i, o, u, or a y that follows a consonant.
	 */
	private boolean consonant(int i) {
		char c = b.charAt(i);
		if ("aeiou".indexOf(c) >= 0) return false;
		if (c == 'y') return i == 0 || !consonant(i - 1);
		return true;
	}

	/**
	 * @return m, the number of vowel-consonant sequences in the first n letters.
	 */
	private int measure(int n) {
		int m = 0;
		boolean vowelSeen = false;
		for (int i = 0; i < n; i++) {
			if (!consonant(i)) vowelSeen = true;
			else if (vowelSeen) {
				m++;
				vowelSeen = false;
			}
		}
		return m;
	}

	private boolean hasVowel(int n) {
		for (int i = 0; i < n; i++) {
			if (!consonant(i)) return true;
		}
		return false;
	}

	/**
	 * @return true if the first n letters end with a double consonant.
	 */
	private boolean doubleConsonant(int n) {
		return n >= 2 && b.charAt(n - 1) == b.charAt(n - 2) && consonant(n - 1);
	}

	/**
	 * @return true if the first n letters end consonant-vowel-consonant, the last not w, x or y.
	 */
	private boolean cvc(int n) {
		return n >= 3 && consonant(n - 3) && !consonant(n - 2) && consonant(n - 1)
				&& "wxy".indexOf(b.charAt(n - 1)) < 0;
	}
}
