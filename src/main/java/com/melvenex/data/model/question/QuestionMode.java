/*
 * Three modes held in Question.type and stored by constant name.
 */
package com.melvenex.data.model.question;

public enum QuestionMode {
    NORMAL,
    TRENDING,
    MOST_VOTED
}
