/*
 * Fixed list of moderation reasons ending with OTHER; each constant is looked up by its exact
 * name.
 */
package com.melvenex.data.model.question;

public enum ModerationReason {
    NSFW,
    DANGEROUS,
    ILLEGAL_REGULATED,
    VIOLENT_GRAPHIC,
    ANIMAL_CRUELTY,
    HATE_SPEECH,
    SUICIDE_SELF_HARM,
    CYBER_BULLYING,
    PORNOGRAPHY_NUDITY,
    MINOR_SAFETY,
    SPAM,
    IP_INFRINGEMENT,
    MISLEADING,
    OTHER,
}
