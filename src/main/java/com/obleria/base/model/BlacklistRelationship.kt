/*
 * Maps integer block-relationship codes to enum constants.
 */
package com.obleria.base.model

enum class BlacklistRelationship(val value: Int) {
    NONE(0),
    TARGET_BLOCKED_BY_SELF(1),
    BLOCKED_BY_TARGET(2),
    MUTUAL_BLOCKED(3);

    companion object {
        /**
         * Unknown codes, such as 7 or -1, give NONE instead of throwing.
         */
        fun fromValue(value: Int): BlacklistRelationship {
            return values().firstOrNull { it.value == value } ?: NONE
        }
        
        /**
         * Checks the raw Int: true for 2 and 3, false otherwise.
         */
        fun isBlackByTarget(relationship: Int): Boolean {
            return relationship == BLOCKED_BY_TARGET.value || relationship == MUTUAL_BLOCKED.value
        }

    }
}
