/*
 * Holds the request code used to launch and recognise signature capture results.
 */
@file:JvmName("SignatureViewKt")

package co.taltevio.weltalia.fields.views

const val DIGITAL_SIGNATURE = 100
