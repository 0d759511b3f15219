/*
 * Stores words in a character tree keyed by their first maxDepth characters; each node keeps a
 * list of the words that end at it or reach maxDepth. A lookup follows the same characters, where
 * '.' visits every child, then checks that node's list exactly or through
 * LocalizedLanguage.matches. Only the root (depth 0) allocates result, so contains(String) and
 * getMatches() work only on it, and the returned list is cleared by the next lookup.
 */
package de.obterel.wordrig;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.languages.LocalizedLanguage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WordTri {

	private int depth;
	private int maxDepth;
	private Map<Character, WordTri> children;
	private List<String> result;
	private List<String> words;

	public WordTri(int depth, int maxDepth) {
		this.depth = depth;
		this.maxDepth = maxDepth;
		// Nodes at maxDepth hold words only and have no children.
		if (depth < maxDepth)
			this.children = new HashMap<Character, WordTri>();
		else
			this.children = null;

		if (depth == 0) {
			this.result = new LinkedList<String>();
		}
		
		words = new LinkedList<String>();
	}

	public void add(String word) {
		// With maxDepth 3, "at" is stored at node a-t, while "house" is stored at node h-o-u.
		if (children == null || word.length() <= depth)
			words.add(word);
		else {
			Character ch = word.charAt(depth);

			WordTri child = children.get(ch);
			if (child == null) {
				child = new WordTri(depth + 1, maxDepth);
				children.put(ch, child);
			}
			child.add(word);
		}
	}

	public String contains(String word) {
		contains(word, result);
		if (!result.isEmpty()) {
			for (String res : result)
				Gdx.app.log("word",res);
			return result.get(0);
		}
		return null;
	}

	public List<String> getMatches(String word) {
		contains(word, result);
		return result;
	}

	public void contains(String word, List<String> result) {
		result.clear();
		// Any '.' makes the whole lookup a pattern match, including in the node lists.
		boolean isPattern = word.contains(".");
		contains(word, isPattern, result);
	}

	public void contains(String word, boolean isPattern, List<String> result) {

		if (children == null || word.length() <= depth)
			wordInList(word, isPattern, result);
		else {
			Character ch = word.charAt(depth);

			// A '.' within the first maxDepth characters follows every child instead of one.
			if (ch != '.') {
				WordTri child = children.get(ch);
				if (child != null)
					child.contains(word, isPattern, result);
			} else
				for (WordTri child : children.values()) {
					child.contains(word, isPattern, result);
				}
		}
	}

	private void wordInList(String word, boolean isPattern, List<String> result) {
		if (!isPattern) {
			if (words.contains(word))
				result.add(word);
		} else {
			for (String w : words) {
				if (LocalizedLanguage.matches(word, w))
					result.add(w);
			}
		}
	}

}
