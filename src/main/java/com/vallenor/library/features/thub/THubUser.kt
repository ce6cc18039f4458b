package com.vallenor.library.features.thub

/**
 * The signed-in user, as the user hub knows them.
 */
data class THubUser(
    val peopleUserId: String,
    val firstName: String,
    val lastName: String,
    val email: String,
    val isAccountOwner: Boolean
) {
    /**
     * Trimmed so a missing part leaves no stray space: "Ann" and "" give "Ann".
     */
    val name: String
        get() = "$firstName $lastName".trim()
}
