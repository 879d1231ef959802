/*
 * Holds one trivia question: its text, three answer lists, a correct-order list, a correct-answer
 * number with its description, a URL and an original-spot list. Each field is written and read
 * through a plain accessor. Setters store the given references without copying or checking, and
 * getters hand back those same objects.
 */
package com.welrenix.android.draftmock;

import java.util.List;

public class DsmTriviaQuestion {

	String questionText;

	List<String> answers;

	List<String> answers2nd;

	List<String> answers3rd;

	/**
	 * Numeric fields are typed as Number, so callers must convert them, for example with intValue,
	 * before using them in arithmetic or comparisons.
	 */
	List<Number> correctOrder;

	Number correctAnswer;

	String correctDescription;

	String URL;

	List<Number> originalSpot;

	public String getQuestionText() { return questionText; }

	public void setQuestionText(String question) { this.questionText = question; }

	public List<String> getAnswers() { return answers; }

	/**
	 * The list is kept as passed, so later edits the caller makes to it show through getAnswers,
	 * and the same holds for every other list field here.
	 */
	public void setAnswers(List<String> answers) {
		this.answers = answers;
	}

	public List<String> getAnswers2nd() { return answers2nd; }

	public void setAnswers2nd(List<String> answers2nd) {
		this.answers2nd = answers2nd;
	}

	public List<String> getAnswers3rd() { return answers3rd; }

	public void setAnswers3rd(List<String> answers3rd) {
		this.answers3rd = answers3rd;
	}

	public List<Number> getCorrectOrder() { return correctOrder; }

	public void setCorrectOrder(List<Number> correctOrder) {
		this.correctOrder = correctOrder;
	}

	public Number getCorrectAnswer() { return correctAnswer; }

	public void setCorrectAnswer(Number correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getCorrectDescription() { return correctDescription; }

	public void setCorrectDescription(String correctDescription) {
		this.correctDescription = correctDescription;
	}

	public String getURL() { return URL; }

	public void setURL(String url) {
		this.URL = url;
	}

	public List<Number> getOriginalSpot() { return originalSpot; }

	public void setOriginalSpot(List<Number> originalSpot) {
		this.originalSpot = originalSpot;
	}
}
