/*
 * One class stands in for many small lambdas over a single MutableState<Any?>, and the classId
 * fixed at construction picks the branch every invoke runs. Most branches write null, true or
 * false, several increment a number, and two return a value instead of Unit. Since the state is
 * typed Any?, a branch must be built over a state holding the type it casts to, or the cast fails
 * at call time.
 */
package com.example.beam

import androidx.compose.runtime.MutableState

/** Shared body of several small state lambdas; [classId] selects which update (or read) runs. */
internal class StateUpdateAction(private val seasonMenuTarget: MutableState<Any?>, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        // A classId outside 0 to 28 writes -1.
        when (classId) {
            0 -> seasonMenuTarget.value = null
            // Only this branch and 10 return the state's value; every other branch falls through
            // to return Unit.
            1 -> return seasonMenuTarget.value
            2 -> seasonMenuTarget.value = null
            3 -> seasonMenuTarget.value = null
            4 -> seasonMenuTarget.value = null
            5 -> seasonMenuTarget.value = null
            6 -> seasonMenuTarget.value = null
            7 -> seasonMenuTarget.value = null
            8 -> seasonMenuTarget.value = null
            9 -> seasonMenuTarget.value = null
            // Reads without writing, so true yields false; a null or non-Boolean value makes the
            // cast throw.
            10 -> return !(seasonMenuTarget.value as Boolean)
            11 -> seasonMenuTarget.value = true
            12 -> seasonMenuTarget.value = true
            13 -> seasonMenuTarget.value = true
            // Casting to Number accepts Int, Long or Double, and toInt truncates, so 2.7 is stored
            // as the Int 3; Int.MAX_VALUE wraps to Int.MIN_VALUE.
            14 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            15 -> seasonMenuTarget.value = true
            16 -> seasonMenuTarget.value = true
            17 -> seasonMenuTarget.value = false
            18 -> seasonMenuTarget.value = true
            19 -> seasonMenuTarget.value = true
            20 -> seasonMenuTarget.value = null
            21 -> seasonMenuTarget.value = null
            22 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            23 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            24 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            25 -> seasonMenuTarget.value = false
            26 -> seasonMenuTarget.value = false
            27 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            28 -> seasonMenuTarget.value = (seasonMenuTarget.value as Number).toInt() + 1
            else -> seasonMenuTarget.value = -1
        }
        return Unit
    }
}
