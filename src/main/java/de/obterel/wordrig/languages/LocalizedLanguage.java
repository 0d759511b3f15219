package de.obterel.wordrig.languages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import de.obterel.wordrig.WordList;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.rendering.LevelRenderer;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The constructor calls initializeCharMap and getDictionaryFilename before subclass field
 * initializers run, so those overrides must not rely on subclass instance fields.
 */
public abstract class LocalizedLanguage {
	
	/** Minimal word length */
	protected final int MINLENGTH = 3;
	
	/**
	 * weightSum is the running total of weights up to and including this entry, in charList order.
	 */
	protected class C {
		char character;
		float weight;
		boolean isVowel;
		float weightSum;
		int score;
		public C(char character, float weight) {
			super();
			this.character = character;
			this.weight = weight;
			this.isVowel = false;
		}
		public C(char character, float weight, boolean vowel) {
			super();
			this.character = character;
			this.weight = weight;
			this.isVowel = vowel;
		}
	}
	
	private static List<LanguageDefinition> allLanguages;
	
	/**
	 * Built once on first call; a language pack is consulted only then.
	 */
	public static List<LanguageDefinition> getAllLanguages() {
		if (allLanguages == null) {
			allLanguages = new ArrayList<LanguageDefinition>();
			allLanguages.add(English.definition);
			if (WordRig.wr.languagePack != null)
				WordRig.wr.languagePack.addLanguages(allLanguages);
		}
		return allLanguages;
	}
	
	/** Look up a {@link LocalizedLanguage} from its locale, falling back to English */
	public static LocalizedLanguage getLanguageFromLocale(String locale) {
		for (final LanguageDefinition lang : getAllLanguages()) {
			if (lang.locale.equals(locale)) {
				try {
					return lang.cls.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return new English();
	}
	
	/** Get locale of this language */
	public abstract String getLocale();
	
	/** Get dictionary filename of this language */
	abstract String getDictionaryFilename();
	
	/** Fill the list with the characters of this language and their weights */
	abstract void initializeCharMap(List<C> char_list);
	
	/** Get custom tutorial for this language */
	public abstract LevelRenderer getTutorial();
	
	
	
	/** Dictionary */
	private WordList words;
	
	/** Number of times each letter was added since the last reset */
	private Map<Character,Integer> letterFreq = new HashMap<Character, Integer>();
	
	/** Characters of this language, keyed by their letter */
	private Map<Character,C> charMap = new HashMap<Character, C>();
	
	/** Same as charMap, only as list */
	private List<C> charList = new ArrayList<C>();
	
	/** Total weight */
	private float weightSum;
	
	
	/** Instantiate a new language */
	public LocalizedLanguage() {
		initializeCharMap(charList);
		weightSum = 0;
		float maxWeight=0;
		for (C ch : charList) {
			weightSum += ch.weight;
			if (ch.weight>maxWeight) maxWeight = ch.weight;
			// Example: weights 8, 2, 5 give running sums 8, 10, 15.
			ch.weightSum = weightSum;
			charMap.put(ch.character, ch);
		}
		for (C ch : charList) {
			// Rarer letters score more. With maxWeight 12, weight 12 gives (int) sqrt(1.5) = 1 and
			// weight 1 gives (int) sqrt(12.5) = 3. Results above 9 are capped at 9.
			ch.score = Math.min((int)(Math.sqrt(maxWeight/ch.weight+0.5f)),9);
		}
		initializeWords();
	}

	/**
	 * Reads one word per UTF-8 line and skips words shorter than MINLENGTH. No exception leaves
	 * this method.
	 */
	private void initializeWords() {
		try {
			FileHandle handle = Gdx.files.internal(getDictionaryFilename());
			words = new WordList();
			BufferedReader reader = handle.reader(65536,"UTF-8");
			String cWord;
			cWord = reader.readLine();
			while (cWord!=null) {
				if (cWord.length()>=MINLENGTH) {
					words.add(cWord);
				}
				cWord = reader.readLine();
			}
			reader.close();
			
		} catch (Exception e) {
		}
	}
	
	/** Check if word 'test' matches pattern
	 * @param pattern "." matches a single character, any other character only itself */
	public static boolean matches(String pattern, String test) {
	    int patt_len = pattern.length();
	    char charPattern;
	    if (pattern.length() == test.length()) {
	        for (int i = 0; i < patt_len; i++) {
	            charPattern = pattern.charAt(i);
	            if (charPattern != '.'
	                    && charPattern != test.charAt(i))
	                return false;
	        }
	        return true;
	    }
	    return false;
	}
	
	public List<String> getMatches(String query) {
		return words.getMatches(query);
	}
	
	/** Is {@code character} a vowel in this language? */
	public boolean isVowel(char character) {
		// Any other character must be in charMap; an unknown one makes ch null and throws.
		if (character=='.') return true; // blank can be a vowel
		C ch = charMap.get(character);
		return ch.isVowel;
	}
	
	/** Get base points of this single character */
	public int getScore(char character) {
		int res;
		if (character=='.') res = 0; 
		else {
			C ch = charMap.get(character);
			res = ch.score;
		}
		return res;
	}
	
	/** Get base points for word (sum of each character) */
	public int getScore(String word) {
		int res = 0;
		final int sz=word.length();
		for (int i=0;i<sz;i++) res += getScore(word.charAt(i));
		// Example: three letters scoring 1, 3, 1 give 5*10*sqrt(1) = 50. Four letters scoring 1
		// each give (int)(40*1.155) = 46.
		return (int) (res*10f*Math.sqrt(sz/3f));
	}
	
	
	
	/** Get a random character according to language frequency */
	public char getLetter(Random r) {
		// value lies in [0, weightSum), and the first running sum above it picks the letter. The
		// final return covers float rounding.
		final float value = r.nextFloat() * weightSum;
		for (C ch : charList) {
			if (ch.weightSum>value) {
				return ch.character;
			}
		}
		return charList.get(charList.size()-1).character;
	}
	
	/** check if this word is contained in our dictionary */
	public boolean isValidWord(String str) {
		String match = words.contains(str);
		return match != null;
	}
	
	/** Extract a list with alpha entries, each with a frequency propotional to its probability.
	 * These weights are shuffled and truncated to count.
	 */
	public LetterBag getLetterBag(int count, Random seededRand) {
		final List<Character> letterBag = new LinkedList<Character>();
		final List<Character> letterBagChars = new LinkedList<Character>();
		int addedLetters=0;
		for (C cLetter : charList) {
			// Example: count 100 with weight 8 of a total of 100 gives 8 copies. Every letter gets
			// at least one copy, so the bag may start above count.
			int lcount = (int) (count*cLetter.weight/weightSum);
			if (lcount==0) lcount=1;
			for (int i=0;i<lcount;i++) {
				letterBag.add(cLetter.character);
			}
			letterBagChars.add(cLetter.character);
			addedLetters += lcount;
		}
		Collections.shuffle(letterBagChars,seededRand);
		// Each truncation loses less than one copy, so the shortfall stays below the number of
		// letters and letterBagChars never runs out.
		while(addedLetters<count) {
			letterBag.add(letterBagChars.remove(0));
			addedLetters++;
		}
		Collections.shuffle(letterBag,seededRand);
		// Excess from the forced minimum is trimmed after shuffling.
		while(addedLetters>count) {
			letterBag.remove(0);
			addedLetters--;
		}
		return new LetterBag(letterBag);
	}

	public void resetStatistics() {
		letterCount = 0;
		letterFreq.clear();
	}

	private int letterCount;
	public void addLetter(Character chr) {
		Integer freq = letterFreq.get(chr);
		if (freq==null)
			letterFreq.put(chr,1);
		else {
			letterFreq.put(chr, freq+1);
		}
		letterCount++;
	}

	public void printStatistics() {
		float devSum=0;
		Gdx.app.log("stat","Character distribution:");
		Gdx.app.log("stat","===================================");
		for (C ch : charList) {
			float fExpected = ch.weight/weightSum*letterCount;
			fExpected = (int) (fExpected*10)/10f;//truncate decimal places
			Integer actual = letterFreq.get(ch.character);
			if (actual==null) actual=0;
			float dev = Math.abs(fExpected-actual);
			devSum += dev;
			Gdx.app.log("stat",""+ch.character+"\t"+fExpected+"\t"+actual);
		}
		Gdx.app.log("stat","");
		Gdx.app.log("stat","Overal deviation: "+devSum);
	}
}
