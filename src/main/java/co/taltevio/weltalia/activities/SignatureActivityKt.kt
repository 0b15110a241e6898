/*
 * These are the intent extra keys shared by SignatureActivity and its callers.
 */
@file:JvmName("SignatureActivityKt")

package co.taltevio.weltalia.activities

const val SIGNATURE_FILE_PRESENTER_CONFIG: String = "SIGNATURE_FILE_PRESENTER"
const val SIGNATURE_ID: String = "SIGNATURE_ID"
