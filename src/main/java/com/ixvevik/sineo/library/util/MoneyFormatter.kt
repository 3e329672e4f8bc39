/*
 * Turns a numeric string into a yuan amount with a ¥ sign, placing a minus before the sign for
 * negatives. format first tries an integer parse and otherwise a float parse, dropping the
 * fraction when the float is whole.
 */
package com.ixvevik.sineo.library.util

import java.util.regex.Pattern

class MoneyFormatter {

    constructor(){

    }

    private fun isInteger(str: String): Boolean{
        // Also matches an empty string or a lone sign; Integer.valueOf rejects these and
        // overflowing values such as "99999999999", so they become 0 and give "¥0".
        val pattern: Pattern = Pattern.compile("^[-\\+]?[\\d]*$")
        return pattern.matcher(str).matches()
    }

    private fun isWholeNumber(s: Float): Boolean{
        // Example: "12.0" gives 12.0 - 12.0 = 0, so it prints "¥12", while "-3.5" gives 0.5 and
        // prints "-¥3.5".
        return s - Math.floor(s.toDouble()) < 0.0000000001
    }

    fun format(money: String): String{
        if(isInteger(money)){
            val i = try {
                Integer.valueOf(money)
            }catch (e: Exception){
                0
            }
            return formatYuan(i)
        }else{
            val f = money.toFloat()
            if(isWholeNumber(f)){
                return formatYuan(f.toInt())
            }else{
                return formatYuan(f)
            }
        }
    }

    private fun formatYuan(yuan: Int):String{
        if(yuan == 0) return "¥0"
        return if(yuan > 0) "¥" + Math.abs(yuan) else "-¥" + Math.abs(yuan)
    }

    private fun formatYuan(yuan: Float):String{
        if(yuan == 0f) return "¥0"
        return if(yuan > 0) "¥" + Math.abs(yuan) else "-¥" + Math.abs(yuan)
    }
}
