/*
 * Checks two code-to-handler tables, ai_2::a and ai_2::b: it builds a v_2 for each code and
 * compares the class of the result, where null stands for no handler.
 */
package com.vivo.push.h

import com.vivo.push.v_2
import org.junit.Assert.assertEquals
import org.junit.Test

class DispatchTest {
    private fun check(table: (v_2) -> Any?, expected: Map<Int, Class<*>?>) {
        for ((code, handler) in expected) {
            // The message names the failing code, and ?.javaClass keeps a null result as null so
            // it matches an expected null.
            assertEquals("code $code", handler, table(v_2(code))?.javaClass)
        }
    }

    @Test
    fun aMapsCodesToHandlers() {
        check(ai_2::a, mapOf(0 to aj_2::class.java, 2003 to aj_2::class.java, 2006 to a_2::class.java,
            2007 to ak::class.java, 100 to b_2::class.java, 101 to c_2::class.java, 20 to ah_2::class.java,
            12 to j_2::class.java, 5 to x_2::class.java, 2016 to null, 2023 to null, 13 to null))
    }

    @Test
    fun bMapsCodesToHandlers() {
        check(ai_2::b, mapOf(20 to ah_2::class.java, 5 to x_2::class.java, 2016 to o_2::class.java,
            2023 to y_2::class.java, 0 to null, 12 to null, 100 to null, 101 to null, 2003 to null))
    }
}
