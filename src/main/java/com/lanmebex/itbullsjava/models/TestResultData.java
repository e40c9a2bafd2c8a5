/*
 * Mutable bean for one result: counts, an int pass field, earned amounts, a timestamp, an activity
 * string and a QuestionData list, all filled by setters after the implicit constructor.
 */
package com.lanmebex.itbullsjava.models;

import java.util.List;

public class TestResultData {
	
	private int id;
	
	/**
	 * Stored as given; no setter derives it from correctAnswers and totalQuestions, so keeping
	 * them consistent, e.g. 7 of 10 as 70, means setting all three.
	 */
	private int testCompletionPercentage;
	private int correctAnswers;
	private int totalQuestions;
	/**
	 * An int rather than boolean; any value is kept, and an unset field reads 0.
	 */
	private int isPassed;
	private int incorrectAnswers;
	private int userId;
	private int popularityEarned;
	private int coinsEarned;
	/**
	 * Only a setter exists here, so the value can be written but not read back through this class.
	 */
	private long timestamp;
	private String activity;
	private List<QuestionData> questions;
			
	public int getTestCompletionPercentage() {
		return testCompletionPercentage;
	}
	public void setTestCompletionPercentage(int testCompletionPercentage) {
		this.testCompletionPercentage = testCompletionPercentage;
	}
	public int getCorrectAnswers() {
		return correctAnswers;
	}
	public void setCorrectAnswers(int correctAnswers) {
		this.correctAnswers = correctAnswers;
	}
	public int getTotalQuestions() {
		return totalQuestions;
	}
	public void setTotalQuestions(int totalQuestions) {
		this.totalQuestions = totalQuestions;
	}
	public int getIsPassed() {
		return isPassed;
	}
	public void setIsPassed(int isPassed) {
		this.isPassed = isPassed;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getPopularityEarned() {
		return popularityEarned;
	}
	public void setPopularityEarned(int popularityEarned) {
		this.popularityEarned = popularityEarned;
	}
	public int getCoinsEarned() {
		return coinsEarned;
	}
	public void setCoinsEarned(int coinsEarned) {
		this.coinsEarned = coinsEarned;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public int getIncorrectAnswers() {
		return incorrectAnswers;
	}
	public void setIncorrectAnswers(int incorrectAnswers) {
		this.incorrectAnswers = incorrectAnswers;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getQuestions.
	 */
	public void setQuestions(List<QuestionData> questions) {
		this.questions = questions;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public List<QuestionData> getQuestions() {
		return questions;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

}
