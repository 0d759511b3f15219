/*
 * Holds one percent-and-score pair; ordering compares percent alone, so a sorted list runs from
 * lowest to highest percent.
 */
package de.obterel.wordrig.scores;

public class Quantile implements Comparable<Quantile> {
    public transient String scoreStr;
    public int percent;
    public int score;

    public Quantile() { }

    public Quantile(final int percent, final int score) {
        this.percent = percent;
        this.score = score;
    }

    @Override
    public int compareTo(Quantile o) {
        return this.percent - o.percent;
    }

}
