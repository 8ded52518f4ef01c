/*
 * Five question kinds starting with DUMMY; their order fixes each constant's ordinal().
 */
package com.melvenex.data.model.question;

public enum QuestionKind {
    DUMMY,
    PROMOTED,
    BOUNTY,
    SHAREHOLDER,
    ELECTION
}
