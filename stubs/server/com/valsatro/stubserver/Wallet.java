// Stand-in server for the app's back end (the real one can't be had): the wallet endpoints (balance, coupons, coins, points).
package com.valsatro.stubserver;

import java.util.Map;

class Wallet {

    static void register(Map<String, Handler> handlers) {
    }
}
