// Stand-in for the Facebook Login SDK: no Facebook server can be reached here.
package com.facebook;

import java.util.Map;

public class AccessToken {
    final Map<String, String> me;

    // me: the signed-in account's "id", "name" and "email", as the Graph API's /me would answer
    public AccessToken(Map<String, String> me) {
        this.me = me;
    }
}
