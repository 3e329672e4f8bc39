/*
 * Holds a user's data after login: token, IDs, profile, nested city, auth and account beans, and
 * role fields.
 */
package com.ixvevik.sineo.library.bean

import com.ixvevik.sineo.library.base.BaseResult

class LoginResult : BaseResult() {

    var isnew: Boolean = false
    var token: String? = null
    var id: String? = null
    var uid: String? = null
    var inviterid: String? = null
    var name: String? = null
    var id_no: String? = null
    var headimg_url: String? = null
    /**
     * These Int fields are nullable, so an absent value stays null rather than becoming 0.
     */
    var rate: Int? = null
    var channel: String? = null
    var city: CityBean? = null
    var auth: AuthBean? = null
    var account: AccountBean? = null
    var gender: String? = null
    var id_card: String? = null
    var driver_card: String? = null
    var user_id: Int? = null

    var user_auth_status: Int? = null

    var car_auth_status: Int? = null

    var role: Int? = null

    var rolename: String? = null

    var more: ArrayList<String>? = null

    var email: String? = null

    var activate: Int? = null

    /**
     * manager_alert is the only non-null Int here and starts at 0, so code cannot tell an unset
     * value from a real 0.
     */
    var manager_alert: Int = 0

    /**
     * Prints all 25 fields; token and the card fields appear in plain text.
     */
    override fun toString(): String {
        return "LoginResult(isnew=$isnew, token=$token, id=$id, uid=$uid, inviterid=$inviterid, name=$name, id_no=$id_no, headimg_url=$headimg_url, rate=$rate, channel=$channel, city=$city, auth=$auth, account=$account, gender=$gender, id_card=$id_card, driver_card=$driver_card, user_id=$user_id, user_auth_status=$user_auth_status, car_auth_status=$car_auth_status, role=$role, rolename=$rolename, more=$more, email=$email, activate=$activate, manager_alert=$manager_alert)"
    }


}
