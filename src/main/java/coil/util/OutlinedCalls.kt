/*
 * These are stateless top-level helpers, each bundling a fixed call sequence: string
 * concatenation, Compose composer group and remember calls, state creation, logging, map inserts,
 * and small index lookups. The JvmName annotation makes them compile into a class named
 * OutlinedCalls. None of them keeps state between calls, but the composer helpers rely on the
 * group the caller currently has open.
 */
@file:JvmName("OutlinedCalls")

package coil.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableState
import androidx.compose.runtime.StructuralEqualityPolicy
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.media3.common.util.Log
import androidx.media3.common.util.Util
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHostLambda
import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap
import okio.Okio

// Call sequences shared by several call sites.

public fun scaledListHash(list: List<*>, offset: Int, factor: Int): Int {
    // Int arithmetic wraps on overflow; for example, hashCode 7, offset 3 and factor 31 give (7 +
    // 3) * 31 = 310.
    return (list.hashCode() + offset) * factor
}

public fun builderConcat(first: String, second: String): String {
    return StringBuilder(first).append(second).toString()
}

public fun sharedPreferencesEditor(
    paramName: String,
    context: Context,
    name: String,
    mode: Int
): SharedPreferences.Editor {
    Okio.checkNotNullParameter(paramName, context)
    // The editor is new, and nothing is persisted until the caller commits or applies it.
    return context.getSharedPreferences(name, mode).edit()
}

public fun mutableColorStateOf(value: Long, policy: StructuralEqualityPolicy): ParcelableSnapshotMutableState {
    // The Long is reinterpreted bit-for-bit as a ULong, so a negative value keeps its packed color
    // bits.
    return _Logs.mutableStateOf(Color(value.toULong()), policy)
}

public fun intsToStringMaxRadix(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
    Util.intToStringMaxRadix(first)
    Util.intToStringMaxRadix(second)
    Util.intToStringMaxRadix(third)
    Util.intToStringMaxRadix(fourth)
    Util.intToStringMaxRadix(fifth)
}

public fun rememberNavHostLambda(controller: NavHostController, value: Int, composer: ComposerImpl): NavHostLambda {
    val lambda = NavHostLambda(controller, value)
    // Storing the lambda in the composer's current slot lets a later composition read the same
    // instance back through rememberedValue.
    composer.updateRememberedValue(lambda)
    return lambda
}

public fun restartReplaceableGroup(composer: ComposerImpl, key: Int): Any? {
    // This closes the caller's open replaceable group before starting a sibling group under key,
    // so a group must already be open when this is called.
    composer.endReplaceableGroup()
    composer.startReplaceableGroup(key)
    return composer.rememberedValue()
}

public fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
    // The caller's builder is mutated, so it still holds the appended label after the return.
    builder.append(view.exceptionLabel())
    return builder.toString()
}

public fun formatIntPair(prefix: String, first: Int, separator: String, second: Int): String {
    return StringBuilder(prefix).append(first).append(separator).append(second).toString()
}

public fun formatIntPairWithSuffix(prefix: String, first: Int, separator: String, second: Int, suffix: String): String {
    return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString()
}

public fun concatLong(prefix: String, value: Long): String {
    return StringBuilder(prefix).append(value).toString()
}

public fun concat(first: String, second: String): String {
    return first + second
}

public fun concatThree(first: String, second: String, third: String): String {
    return StringBuilder(first).append(second).append(third).toString()
}

public fun finishWithInt(builder: StringBuilder, value: Int, suffix: String): String {
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

public fun finishWithIntAndStrings(
    builder: StringBuilder,
    value: Int,
    first: String,
    second: String,
    third: String
): String {
    builder.append(value)
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

public fun checkedNewBuilder(value: String, expression: String): StringBuilder {
    Okio.checkNotNullExpressionValue(value, expression)
    // The returned builder is always empty and does not depend on value.
    return StringBuilder()
}

public fun createKeys(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
    KeyEventType.Key(first)
    KeyEventType.Key(second)
    KeyEventType.Key(third)
    KeyEventType.Key(fourth)
    KeyEventType.Key(fifth)
}

public fun putPair(firstValue: Int, map: HashMap<String, Int>, firstKey: String, secondValue: Int, secondKey: String) {
    map.put(firstKey, firstValue)
    // If both keys are equal, the second put overwrites, and secondValue is the one kept.
    map.put(secondKey, secondValue)
}

// Any non-null activity fails the cast.
public fun failActivityCast(activity: Activity?) {
    // A null activity returns normally.
    if (activity != null) {
        throw ClassCastException()
    }
}

public fun failElementCast(element: Modifier.Element) {
    // This always throws, whatever element is passed.
    throw ClassCastException()
}

public fun failCast(value: Any?) {
    throw ClassCastException()
}

public fun warnWithInt(message: String, value: Int, tag: String) {
    // The detail is appended directly after the message; for example, "count=" and 3 are logged as
    // "count=3".
    Log.w(tag, StringBuilder(message).append(value).toString())
}

public fun warnWithString(message: String, detail: String, tag: String) {
    Log.w(tag, StringBuilder(message).append(detail).toString())
}

public fun appendIntAndStrings(builder: StringBuilder, value: Int, first: String, second: String, third: String) {
    builder.append(value)
    builder.append(first)
    builder.append(second)
    builder.append(third)
}

public fun endGroupAndChangedInstance(
    composer: ComposerImpl,
    recompose: Boolean,
    key: Int,
    controller: NavHostController
): Boolean {
    // The current group is closed with the recompose flag before a new group is opened under key.
    composer.end(recompose)
    composer.startReplaceableGroup(key)
    // This is true when controller is not the same instance as the one the composer last recorded.
    return composer.changedInstance(controller)
}

// Maps a 1-based index from 1 to 5 to its zero-based value; any other index throws.
public fun getMValue(index: Int): Long {
    // For example, index 3 fails the first two checks and returns 2L.
    if (index != 1) {
        if (index != 2) {
            if (index != 3) {
                if (index != 4) {
                    if (index != 5) {
                        throw NullPointerException()
                    }
                    return 4L
                }
                return 3L
            }
            return 2L
        }
        return 1L
    }
    return 0L
}

// Name of the layout state with the given 1-based index.
public fun stringValueOf(index: Int): String {
    if (index != 1) {
        if (index != 2) {
            if (index != 3) {
                if (index != 4) {
                    if (index != 5) {
                        // An out-of-range index yields the four-character text "null" rather than
                        // a null reference; for example, 5 gives "Idle" and 1 gives "Measuring".
                        return "null"
                    }
                    return "Idle"
                }
                return "LookaheadLayingOut"
            }
            return "LayingOut"
        }
        return "LookaheadMeasuring"
    }
    return "Measuring"
}
