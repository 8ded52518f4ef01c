/*
 * Topic list beginning with ALL; names match exactly, double underscores included, so renaming one
 * changes name-based lookups.
 */
package com.melvenex.data.model.question;

public enum QuestionTopic {
    ALL,
    ARTS__DESIGN,
    BEAUTY__FASHION,
    ENTERTAINMENT,
    FINANCE,
    FOOD,
    FUNNY,
    GAMES,
    GENERAL_KNOWLEDGE,
    HEALTH__FITNESS,
    HISTORY,
    LIFESTYLE,
    POLITICS,
    PHILOSOPHY,
    QOOP,
    RELATIONSHIPS,
    RELIGION__ETHICS,
    SCHOOL,
    SCIENCE,
    SPORTS,
    TECHNOLOGY,
    WORK
}
