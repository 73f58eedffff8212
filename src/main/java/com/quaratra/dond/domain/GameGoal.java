/*
 * Target a player tries to beat in one game, created by Game.defineGameGoal. BEAT_SELF carries the
 * weekly highscore; achieved starts false until set.
 */
package com.quaratra.dond.domain;

public class GameGoal {

	public enum GoalType {
		BEAT_RANDOM,
		/** vale:weeklyHighscore */
		BEAT_SELF
	}

	private GoalType type;
	private int targetScore;
	private boolean achieved;

	public GameGoal(GoalType type, int targetScore) {
		this.type = type;
		this.targetScore = targetScore;
	}

	public GoalType getType() {
		return type;
	}

	public void setType(GoalType type) {
		this.type = type;
	}

	public int getTargetScore() {
		return targetScore;
	}

	public void setTargetScore(int targetScore) {
		this.targetScore = targetScore;
	}

	public boolean isAchieved() {
		return achieved;
	}

	public void setAchieved(boolean achieved) {
		this.achieved = achieved;
	}
}
