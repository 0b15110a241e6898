/*
 * Extensions that emit a Single's success or error only while its emitter is not disposed.
 */
@file:JvmName("SingleEmitterUtil")

package co.taltevio.weltalia.utils

import io.reactivex.SingleEmitter

fun <T : Any> SingleEmitter<T>.safeOnSuccess(value: T) {
    if (!isDisposed) {
        onSuccess(value)
    }
}

fun <T> SingleEmitter<T>.safeOnError(t: Throwable) {
    if (!isDisposed) {
        onError(t)
    }
}
