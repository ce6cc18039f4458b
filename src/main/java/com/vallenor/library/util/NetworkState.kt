package com.vallenor.library.util

/**
 * The state of a load that a view model runs.
 */
object NetworkState {
    /**
     * RUNNING while a load is under way; SUCCESS or FAILED once it has ended.
     */
    enum class Status {
        RUNNING,
        SUCCESS,
        FAILED
    }
}
