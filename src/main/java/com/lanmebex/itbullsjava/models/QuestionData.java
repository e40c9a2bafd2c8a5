package com.lanmebex.itbullsjava.models;

import com.lanmebex.learnit.java.certification.R;

/**
 * One question as the server sends and takes it. correctAnswer is the letter (A to D) of the right
 * option; selectedAnswer is the chosen option's shown text (letter, colon, option); the shuffled
 * options are the four options in the order they are shown. status and the author's earnings
 * describe a question the user sent in (my questions).
 */
public class QuestionData {

    public static final int STATUS_IN_PROGRESS = 0;
    public static final int STATUS_APPROVED = 1;
    public static final int STATUS_REJECTED = 2;

    private int id;
    private String question;
    private String codeBlock;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String correctAnswer;
    private String explanation;
    private String selectedAnswer;
    private String shuffledOption1;
    private String shuffledOption2;
    private String shuffledOption3;
    private String shuffledOption4;
    private int authorId;
    private int status;
    private int authorEarnedCoins;
    private int authorEarnedPopularity;

    public QuestionData() {

    }

    public QuestionData(int id, String question, String codeBlock, String optionA, String optionB,
                        String optionC, String optionD, String correctAnswer, String explanation) {
        this.id = id;
        this.question = question;
        this.codeBlock = codeBlock;
        this.optionA = optionA;
        this.optionB = optionB;
        this.optionC = optionC;
        this.optionD = optionD;
        this.correctAnswer = correctAnswer;
        this.explanation = explanation;
    }

    /**
     * Picture of a sent question's review state: in progress, approved or rejected.
     */
    public static int calculateImageResource(QuestionData data) {
        if (data.getStatus() == STATUS_APPROVED) {
            return R.drawable.tick;
        } else if (data.getStatus() == STATUS_REJECTED) {
            return R.drawable.cross_big;
        }
        return R.drawable.inprogress;
    }

    public String getQuestion() {
        return question;
    }
    public void setQuestion(String question) {
        this.question = question;
    }
    public String getCodeBlock() {
        return codeBlock;
    }
    public void setCodeBlock(String codeBlock) {
        this.codeBlock = codeBlock;
    }
    public String getOptionA() {
        return optionA;
    }
    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }
    public String getOptionB() {
        return optionB;
    }
    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }
    public String getOptionC() {
        return optionC;
    }
    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }
    public String getOptionD() {
        return optionD;
    }
    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }
    public String getCorrectAnswer() {
        return correctAnswer;
    }
    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }
    public String getExplanation() {
        return explanation;
    }
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
    public String getSelectedAnswer() {
        return selectedAnswer;
    }
    public void setSelectedAnswer(String selectedAnswer) {
        this.selectedAnswer = selectedAnswer;
    }
    public String getShuffledOption1() {
        return shuffledOption1;
    }
    public void setShuffledOption1(String shuffledOption1) {
        this.shuffledOption1 = shuffledOption1;
    }
    public String getShuffledOption2() {
        return shuffledOption2;
    }
    public void setShuffledOption2(String shuffledOption2) {
        this.shuffledOption2 = shuffledOption2;
    }
    public String getShuffledOption3() {
        return shuffledOption3;
    }
    public void setShuffledOption3(String shuffledOption3) {
        this.shuffledOption3 = shuffledOption3;
    }
    public String getShuffledOption4() {
        return shuffledOption4;
    }
    public void setShuffledOption4(String shuffledOption4) {
        this.shuffledOption4 = shuffledOption4;
    }
    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }
    public int getStatus() {
        return status;
    }
    public int getAuthorEarnedCoins() {
        return authorEarnedCoins;
    }
    public int getAuthorEarnedPopularity() {
        return authorEarnedPopularity;
    }
}
