/*
 * Checks the CharSequence search helpers on String and StringBuilder input. The tests cover
 * ignoreCase, start offsets, out-of-range offsets, search direction and split limits.
 */
package app.text

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class StringSearchTest {
	@Test
	fun regionMatchesChecksBoundsAndCase() {
		assertTrue("Hello".regionMatches(1, StringBuilder("xELL"), 1, 3, true))
		assertFalse("Hello".regionMatches(1, StringBuilder("xELL"), 1, 3, false))
		// From offset 2 only one character is left, too few for length 2.
		assertFalse("abc".regionMatches(2, "bc", 0, 2, false))
		assertFalse("abc".regionMatches(-1, "abc", 0, 1, false))
	}

	@Test
	fun indexSearchesOnNonStringSequences() {
		val text = StringBuilder("abcABCabc")
		// From index 1 with case ignored the first hit is ABC at 3; with case it is abc at 6.
		assertEquals(3, text.indexOf2("abc", 1, ignoreCase = true))
		assertEquals(6, text.indexOf2("abc", 1))
		assertEquals(6, text.lastIndexOf2("ABC", ignoreCase = true))
		assertEquals(3, text.lastIndexOf2("ABC"))
		assertEquals(-1, text.indexOf2("abd"))
		assertTrue(text.contains(StringBuilder("cAB")))
		assertFalse(text.contains("cab"))
	}

	@Test
	fun findAnyOfTakesTheFirstListedAtTheEarliestIndex() {
		// At one index the first listed needle wins, so a beats ab.
		assertEquals(0 to "a", "ab".findAnyOf(listOf("a", "ab"), 0, false, false))
		assertEquals(3 to "b", "abab".findAnyOf(listOf("a", "b"), 3, false, true))
		assertNull("abc".findAnyOf(emptyList(), 0, false, false))
	}

	@Test
	fun splitToSequenceHonoursDelimitersAndLimit() {
		// A semicolon followed by a comma leaves an empty piece between them.
		assertEquals(listOf("a", "b", "", "c"), "a,b;,c".splitToSequence(arrayOf(",", ";")).toList())
		assertEquals(listOf("a", "b;c"), "a;b;c".splitToSequence(arrayOf(";"), limit = 2).toList())
		assertEquals(listOf("x", "y"), "xANDy".splitToSequence(arrayOf("and"), ignoreCase = true).toList())
	}
}
