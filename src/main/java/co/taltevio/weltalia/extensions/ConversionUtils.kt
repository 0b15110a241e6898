@file:JvmName("ConversionUtils")

package co.taltevio.weltalia.extensions

import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptRuntime
import org.mozilla.javascript.Wrapper
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import java.util.Date

// Java objects handed over from JS may still be wrapped.
private fun Any?.unwrapJs(): Any? = if (this is Wrapper) this.unwrap() else this

// Strings, numbers and booleans are converted as JS does (5.0 gives "5"); anything else gives the default.
fun Any?.jsObjectToString(defaultValue: String): String = when (val value = unwrapJs()) {
    is CharSequence -> value.toString()
    is Number, is Boolean -> ScriptRuntime.toString(value)
    else -> defaultValue
}

fun Any?.jsObjectToBoolean(defaultValue: Boolean): Boolean = unwrapJs() as? Boolean ?: defaultValue

fun Any?.jsObjectToInt(defaultValue: Int): Int = (unwrapJs() as? Number)?.toInt() ?: defaultValue

fun Any?.jsObjectToLong(defaultValue: Long): Long = (unwrapJs() as? Number)?.toLong() ?: defaultValue

fun Any?.jsObjectToDouble(defaultValue: Double): Double = (unwrapJs() as? Number)?.toDouble() ?: defaultValue

// ISO-8601 text (with or without offset or time), epoch milliseconds or a (JS) date; null when unset or unparseable.
fun Any?.jsObjectToDateTime(): OffsetDateTime? = when (val value = unwrapJs()) {
    is CharSequence -> parseDateTime(value.toString())
    is Number -> fromEpochMillis(value.toLong())
    is Date -> fromEpochMillis(value.time)
    is Scriptable -> if (value.className == "Date") {
        // Reading the time value needs the current Rhino Context (the JS thread).
        runCatching { ScriptRuntime.toNumber(value) }.getOrNull()?.takeIf { !it.isNaN() }?.let { fromEpochMillis(it.toLong()) }
    } else null
    else -> null
}

private fun fromEpochMillis(millis: Long): OffsetDateTime =
    OffsetDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault())

private fun parseDateTime(text: String): OffsetDateTime? =
    runCatching { OffsetDateTime.parse(text) }.getOrNull()
        ?: runCatching { LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toOffsetDateTime() }.getOrNull()
        ?: runCatching { LocalDate.parse(text).atStartOfDay(ZoneId.systemDefault()).toOffsetDateTime() }.getOrNull()
