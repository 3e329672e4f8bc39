/*
 * Holds a car model's basic attributes as nullable strings, each code usually paired with a
 * display name, plus an integer seat count, and toString prints them as name=value pairs.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseBean

/**
 * 车型基本信息
 *
 */
class CarBasicsBean : BaseBean() {
    var displacement: String? = null                  //  排量
    var level: String? = null                         // 车型等级
    var level_name: String? = null                    // 车级名称
    var transmission: String? = null                  // 变速箱
    var transmission_name: String? = null             // 变速箱名称
    var emission_standard: String? = null             // 排放标准
    var emission_standard_name: String? = null        // 排放标准名称
    /**
     * The only non-string field; it defaults to 0, so an unset seat count reads as zero rather
     * than null.
     */
    var capacity: Int = 0                             // 座位
    /**
     * Kept as a nullable string rather than a Boolean, so callers must interpret its text
     * themselves.
     */
    var carriage: String? = null                      // 是否跨域车

    override fun toString(): String {
        return "CarBasicsBean(displacement=$displacement, " +
                "level=$level, level_name=$level_name, transmission=$transmission, " +
                "transmission_name=$transmission_name, emission_standard=$emission_standard, " +
                "emission_standard_name=$emission_standard_name, " +
                "capacity=$capacity, carriage=$carriage" +
                ")"
    }
}
