package com.vallenor.library.features.deleteuseraccount

/**
 * The steps of the account deletion.
 */
enum class STEPS {
    START,
    INFO,
    CANCEL,
    CONFIRM_PASSWORD,
    SUCCESS,
    /**
     * Set in place of INFO for account owners, who can't delete here.
     */
    INVALID_ACCOUNT,
    FINISHED
}
