package com.lanmebex.itbullsjava.services;

import com.lanmebex.itbullsjava.models.QuestionData;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Singleton; the constructor is private, so getInstance is the only way to get one.
 */
public class QuestionService {
    private static QuestionService instance = null;

    /**
     * Returns instance of QuestionService
     *
     * @return instance of QuestionService
     */
    public static QuestionService getInstance() {
        if (instance == null) {
            instance = new QuestionService();
        }
        return instance;
    }

    private QuestionService() {}

    /**
     * Shuffle options in QuestionData
     *
     * @param q QuestionData
     */
    public void shuffleOptions(QuestionData q) {
        String[] arr = {
                q.getOptionA(),
                q.getOptionB(),
                q.getOptionC(),
                q.getOptionD()
        };
        // Options A to D are copied into a LinkedList so they can be popped. The original option
        // fields are not changed, and null options are shuffled like any other.
        LinkedList<String> shuffledOptions = new LinkedList<>(Arrays.asList(arr));
        Collections.shuffle(shuffledOptions);
        // Each pop removes the head, so the four calls take all four shuffled options in order.
        q.setShuffledOption1(shuffledOptions.pop());
        q.setShuffledOption2(shuffledOptions.pop());
        q.setShuffledOption3(shuffledOptions.pop());
        q.setShuffledOption4(shuffledOptions.pop());
    }

    /**
     * Returns text of specific option (A, B, C or D) in QuestionData
     * @param key option A, B, C or D
     * @param q QuestionData
     * @return specific option text
     */
    public String getTextOfSpecificOption(String key, QuestionData q) {
        // The key is matched case-insensitively. Any key other than A to D returns "", and a null
        // key throws.
        String textAnswer = "";
        if (key.equalsIgnoreCase("A")) {
            textAnswer = q.getOptionA();
        } else if (key.equalsIgnoreCase("B")) {
            textAnswer = q.getOptionB();
        } else if (key.equalsIgnoreCase("C")) {
            textAnswer = q.getOptionC();
        } else if (key.equalsIgnoreCase("D")) {
            textAnswer = q.getOptionD();
        }
        return textAnswer;
    }
}
