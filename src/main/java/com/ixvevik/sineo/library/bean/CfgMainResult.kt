/*
 * Holds the city-level home configuration returned by a main config request. It covers the
 * version, city code, hot and nearby cities, banners, menus, the area and site tree, local
 * coordinates, and recommendation, notice, feature, theme and tag settings. Every property is
 * nullable and starts null, so any section the response lacks stays null and each reader must
 * check for it.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class CfgMainResult : BaseResult() {

    var version         : String?                           = null // 城市配置版本号
    var city            : String?                           = null // 返回城市区号
    var hots            : ArrayList<HotCityBean>                  ?= null //热门城市
    /**
     * Entries are Int while city is a String, so matching a nearby id against city needs a type
     * conversion first.
     */
    var nearby          : ArrayList<Int>                          ?= null//推荐城市,返回中最大id城市的区号
    var banners         : ArrayList<BannerBean>                  ?= null ///返回地域内的首页营销banner配置。字典格式，见 Banner Object 结构。
    var share           : ShareBean                         ?= null
    var areas           : ArrayList<AreaSiteBean>                   ?= null//返回车型在售地域配置。层级结构 城市区域。见 Area Object 结构。返回车型层级结构的每个车辆网点(site)的 limityearallowed 字段如果大于0,那么代表该网点是新能源限行的网点（当前限行是 1)。limityearallowed=1，表示车牌尾号为1才可以租车。
    /**
     * Menu entries reuse BannerBean, as do banners and gas_station, so a change to that class
     * affects all three sections.
     */
    var channels        : ArrayList<BannerBean>                   ?=null //返回菜单栏配置。字典格式，见 Banner Object 结构。
    var gps             : LocationBean                      ?=null //返回区号对应的城市本地经纬度。见 Location Object 结构。
    var recommends      : RecommendsBean                    ?=null //返回车辆推荐配置。
    var notifies        : ArrayList<NotifiesBean>                 ?=null //返回资讯栏配置。
    var features        : ArrayList<FeaturesBean>                 ?=null //返回客户端功能放开配置。
    var themes          : ThemesBean                        ?=null //返回本地横幅配置。
    var gas_station     : BannerBean                        ?=null //加油站界面地图标识物
    var home_themes     : ArrayList<HomeThemeBean>                ?= null
    var tags            : ArrayList<String>                      ?=null //首页车型标签
    var school_free_deposit :SchoolFreeDeposit?= null //学校的免押期
    override fun toString(): String {
        return "CfgMainResult(version=$version, city=$city, hots=$hots, nearby=$nearby, banners=$banners, share=$share, areas=$areas, channels=$channels, gps=$gps, recommends=$recommends, notifies=$notifies, features=$features, themes=$themes, gas_station=$gas_station, home_themes=$home_themes, tags=$tags)"
    }
}
