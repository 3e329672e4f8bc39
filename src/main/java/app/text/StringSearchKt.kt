package app.text

/**
 * 指定できる文字列の末尾インデックスを返します。
 */
public val CharSequence.lastIndex: Int
    get() = this.length - 1

/**
 * 指定された範囲に該当するこの文字列の一部を返します。
 */
public inline fun CharSequence.subRange(range: IntRange): String = this.subSequence(range.start, range.endInclusive + 1).toString()

/**
 * この文字列の特定の範囲の文字が、指定されたオブジェクト [other] の特定の範囲と等しいかどうかを示します。
 * @param thisOffset この文字列で照合を開始する位置です。
 * @param other 照合するもう一方の文字シーケンスです。
 * @param otherOffset [other] で照合を開始する位置です。
 * @param length 比較する文字もしくは文字列の数です。
 * @param ignoreCase 大文字と小文字を区別しない場合は true
 * @see String.regionMatches
 */
public fun CharSequence.regionMatches(thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean {
	// Returns false instead of throwing when an offset is negative or the region would run past
	// the end of either sequence. For example, with length 5 and a region of 3, offset 3 fails
	// because 3 > 5 - 3. A zero length with in-range offsets returns true.
	if (otherOffset < 0 || thisOffset < 0 || thisOffset > this.length - length || otherOffset > other.length - length) return false
	for (index in 0 until length)
		if (!charEquals(this[thisOffset + index], other[otherOffset + index], ignoreCase))
			return false

	return true
}

/**
 * Two characters are equal, or with [ignoreCase], equal in upper or in lower case.
 */
private fun charEquals(thisChar: Char, otherChar: Char, ignoreCase: Boolean): Boolean {
	if (thisChar == otherChar) return true
	if (!ignoreCase) return false
	val thisUpper = thisChar.uppercaseChar()
	val otherUpper = otherChar.uppercaseChar()
	return thisUpper == otherUpper || thisUpper.lowercaseChar() == otherUpper.lowercaseChar()
}

/**
 * 内部的に使用される [String.indexOf] の実装
 */
private fun indexOfInternal(sequence: CharSequence, other: CharSequence, startIndex: Int, endIndex: Int, ignoreCase: Boolean, last: Boolean): Int {
	// Forward scans include index == length, so an empty pattern can match at the very end.
	// Backward scans start at most at lastIndex and stop at endIndex, never below 0.
	val indices = if (!last) startIndex.coerceAtLeast(0)..endIndex.coerceAtMost(sequence.length) else startIndex.coerceAtMost(sequence.lastIndex) downTo endIndex.coerceAtLeast(0)

	if (sequence is String && other is String) {
		// 両方が String の場合は String 用の regionMatches で照合します
		for (index in indices) {
			// The pattern is the receiver, so start positions where it would overrun the end of
			// sequence are rejected by the bounds check, not by an exception.
			if (other.regionMatches(0, sequence, index, other.length, ignoreCase)) {
				return index
			}
		}
	} else {
		for (index in indices) {
			if (other.regionMatches(0, sequence, index, other.length, ignoreCase)) {
				return index
			}
		}
	}

	return -1
}

/**
 * 実際にスキャン作業を行う [findAnyOf] のヘルパー関数。
 */
private fun CharSequence.findAnyOfGeneric(strings: Collection<String>, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, String>? {
	// With one case-sensitive pattern this delegates to indexOf2/lastIndexOf2, which use the
	// String fast path when the receiver is a String.
	if (!ignoreCase && strings.size == 1) {
		val string: String = strings.single()
		val index = if (!last) indexOf2(string, startIndex, ignoreCase) else lastIndexOf2(string, startIndex, ignoreCase)
		return if (index < 0) null else index to string
	}

	// The forward range runs to length inclusive, matching indexOfInternal's handling of empty
	// patterns.
	val indices: IntProgression = if (!last) startIndex.coerceAtLeast(0)..this.length else startIndex.coerceAtMost(lastIndex) downTo 0
	if (this is String) {
		// この文字列が String の場合は String 用の regionMatches で照合します
		for (index in indices) {
			@Suppress("LoopToCallChain")
			for (string in strings) {
				// At each index, strings are tried in collection order, so the first listed wins,
				// not the longest. For example, ["a", "ab"] in "ab" gives (0, "a").
				if (string.regionMatches(0, this, index, string.length, ignoreCase)) return index to string
			}
		}
	} else {
		for (index in indices) {
			@Suppress("LoopToCallChain")
			for (string in strings) {
				if (string.regionMatches(0, this, index, string.length, ignoreCase)) return index to string
			}
		}
	}

	// Also reached when strings is empty.
	return null
}

/**
 * 与えられた [strings] のいずれかの文字列が現れる最初 (または最後) のインデックスと、
 * それに対応した文字列を見つけ出します。 要素が見つからない場合は `null` を返します。
 */
public fun CharSequence.findAnyOf(strings: Collection<String>, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, String>? {
	return findAnyOfGeneric(strings, startIndex, ignoreCase, last)
}

/**
 * 指定された文字列 [string] がこの文字列内で最初に出現するインデックスを返します。
 * @param string 検索する文字列です。
 * @param startIndex 検索開始位置のインデックスです。 負数を指定した場合は 0 として扱われます。
 * @param ignoreCase 大文字と小文字を区別しない場合は true です。
 * @return 指定された文字列を含む最初のインデックスです。指定された文字列を含むインデックスが存在しない場合は -1 を返します。
 */
public fun CharSequence.indexOf2(string: String, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
	// String.indexOf treats a negative startIndex as 0.
	if (!ignoreCase && this is String) return this.indexOf(string, startIndex)
	return indexOfInternal(this, string, startIndex, this.length, ignoreCase, last = false)
}

/**
 * 指定された文字列 [string] がこの文字列内で最後に出現するインデックスを返します。
 * @param string 検索する文字列です。
 * @param startIndex 後方数まで検索開始位置のインデックスです。 [lastIndex] を超える場合は [lastIndex] で上限が抑制されます。
 * @param ignoreCase 大文字と小文字を区別しない場合は true です。
 * @return 指定された文字列を含む最後のインデックスです。指定された文字列を含むインデックスが存在しない場合は -1 を返します。
 */
public fun CharSequence.lastIndexOf2(string: String, startIndex: Int = lastIndex, ignoreCase: Boolean = false): Int {
	if (!ignoreCase && this is String) return this.lastIndexOf(string, startIndex)
	// An endIndex of 0 scans back to the start of the sequence.
	return indexOfInternal(this, string, startIndex, 0, ignoreCase, last = true)
}

/**
 * この文字列が指定された文字シーケンスを含むかどうかを示します。
 * @param other 検索する文字シーケンスです。
 * @param ignoreCase 大文字と小文字を区別しない場合は true です。
 * @return オブジェクトを含む場合は true です。含まない場合は false です。
 */
@Suppress("INAPPLICABLE_OPERATOR_MODIFIER")
public operator fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean {
	// String arguments go through indexOf2 to get its fast path. Other sequences are scanned
	// directly from 0.
	return if (other is String)
		indexOf2(other, ignoreCase = ignoreCase) >= 0
	else
		indexOfInternal(this, other, 0, this.length, ignoreCase, false) >= 0
}

/**
 * 区切り文字で区切られた範囲のシーケンスを返します。
 */
private fun CharSequence.findDelimitedRanges(delimiters: Array<out String>, startIndex: Int = 0, ignoreCase: Boolean = false, limit: Int = 0): Sequence<IntRange> {
	// A negative limit throws IllegalArgumentException.
	require(limit >= 0) { "Limit must be non-negative, but was $limit." }
	val delimitersList = delimiters.asList()

	return DelimitedRangesSequence(this, startIndex, limit) { currentIndex ->
		findAnyOf(delimitersList, currentIndex, ignoreCase, false)?.let {
			// Each match is reduced to a pair of its position and the delimiter's length. Null
			// means no delimiter remains.
			it.first to it.second.length
		}
	}
}

/**
 * The ranges between the delimiters that [getNextMatch] finds, from [startIndex] on. Each match is
 * its position and its length; an empty delimiter moves the search on by one. With a positive
 * [limit], the last of at most [limit] ranges runs to the end of [input].
 */
private class DelimitedRangesSequence(
	private val input: CharSequence,
	private val startIndex: Int,
	private val limit: Int,
	private val getNextMatch: CharSequence.(currentIndex: Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
	override fun iterator(): Iterator<IntRange> = iterator {
		var rangeStart = startIndex.coerceIn(0, input.length)
		var searchIndex = rangeStart
		var count = 0
		while (true) {
			count++
			val match = (if ((limit > 0 && count >= limit) || searchIndex > input.length) null else input.getNextMatch(searchIndex)) ?: break
			yield(rangeStart until match.first)
			rangeStart = match.first + match.second
			searchIndex = rangeStart + if (match.second == 0) 1 else 0
		}
		yield(rangeStart..input.lastIndex)
	}
}

/**
 * The ranges are inclusive, so subRange adds 1 to the end. For example, 2..4 becomes
 * subSequence(2, 5).
 */
public fun CharSequence.splitToSequence(delimiters: Array<out String>, ignoreCase: Boolean = false, limit: Int = 0): Sequence<String> = findDelimitedRanges(delimiters, 0, ignoreCase, limit).map { this.subRange(it) }
