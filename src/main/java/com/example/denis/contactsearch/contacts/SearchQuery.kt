/*
 * Splits a search string on single spaces and sorts each word into type, digit or letter buckets.
 * Words of mixed characters land in no bucket.
 */
package com.example.denis.contactsearch.contacts

import java.util.HashMap

class SearchQuery(private val searchString: String, private val types: List<String>) {
    private val digitWordKey = "DIGIT_WORD_KEY"
    private val letterWordKey = "LETTER_WORD_KEY"
    private val typeWordKey = "TYPE_WORD_KEY"
    private val words = HashMap<String,MutableList<String>>()
    init {
        words[digitWordKey] = ArrayList()
        words[letterWordKey] = ArrayList()
        words[typeWordKey] = ArrayList()
        searchString.split(" ").forEach { w ->
            val key : String? = if (types.contains(w)) {
                typeWordKey
            } else if (w.trim().replace(" ", "").all { it.isDigit() }) {
                digitWordKey
            } else if (w.all { it.isLetter() }) {
                letterWordKey
            }
            else null
            key?.let {
                words[key]?.add(w)
            }
        }
        
         
    }

    /**
     * Joins the letter words with single spaces, e.g. "ivan 123 petrov" gives "ivan petrov".
     */
    fun getLetterWords() = words[letterWordKey]?.fold("") {
      s, w -> s + w + " "
    }!!.trim()

    private val cache = HashMap<String,Any>()

    /**
     * Computes each key once and then returns the stored result.
     */
    private fun memoize(key: String, computedValue: () -> Boolean): Boolean {
        return if (cache.containsKey(key)) {
            cache[key] as Boolean
        } else {
            val value = computedValue()
            cache[key] = value
            value
        }
    }


    fun isOnlyDigit(): Boolean {
        return memoize("isOnlyDigit") {
            // A blank search string also counts as only digits.
            searchString.trim().replace(" ", "").all { it.isDigit() }
        }
    }



}
