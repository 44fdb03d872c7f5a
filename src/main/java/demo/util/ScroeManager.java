/*
 * Running score total.
 */
package demo.util;

public class ScroeManager {
	public int totalScore;
	public int score;

	public ScroeManager() {
		totalScore = 0;
		score = 0;
	}

	public int addScore(int s) {
		totalScore += s;

		return totalScore;
	}

	/**
	 * Moves the pending score into the total and clears it, so calling again adds nothing.
	 */
	public int addScore() {
		totalScore += score;
		score = 0;

		return totalScore;
	}
}
