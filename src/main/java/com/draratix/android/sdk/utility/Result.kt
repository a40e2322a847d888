package com.draratix.android.sdk.utility

/**
 * The outcome of an operation that may fail: [Success] with its value, or [Failure]
 */
sealed class Result<out T> {
    /**
     * Holds the operation's value.
     */
    class Success<out T>(val value: T) : Result<T>()

    /**
     * The operation failed; no detail is carried.
     */
    object Failure : Result<Nothing>()
}
