/*
 * Holds the server base address, the shared-preference key names and the endpoint pairs used
 * across the app. Each endpoint is a two-element array: index 0 is the full URL built from
 * SERVER_URL(), and index 1 is the method and path without the host. For the update endpoint, Add
 * signs that second string with an HMAC. Paths ending in a slash expect an id appended, as Add
 * does with CARD_ID.
 */
package com.valrotia.frequencydatabase;

public class Constants {

    /**
    --------------------------------------
                    DEVELOPMENT
    --------------------------------------
     */
    // Static stuff enabler
    private final static boolean isDev = false;
    /*
     *
     *  Server and web links here
     *
     */
    private static String SERVER_URL() {
        // The single base address every endpoint string is built from; the static initializers
        // copy it in when the class loads.
        return "http://frequency-server.example/production/slim";
    }




    /*
     *
     *  Shared preference names
     *
     */
    static final String SP_USERNAME = "USERNAME";
    /**
     * Add reads SP_USERNAME, SP_PASSWORD_HASH and SP_AUTHORIZED for the sender name, the HMAC key
     * and the admin check.
     */
    static final String SP_USER_ID = "USER_ID";
    static final String SP_PASSWORD_HASH = "USER_PASSWORD_HASH";
    static final String SP_AUTHORIZED = "USER_AUTHORIZED";


    /*
     *
     *  Static server and web urls
     *
     */
    static String[] LOGIN_URL = {
            SERVER_URL() + "/login",
            "GET/login"
    };

    static String[] CARDS_GET_URL = {
            SERVER_URL() + "/cards",
            "GET/cards"
    };

    static String[] CARD_POST_URL = {
            SERVER_URL() + "/new/card",
            "POST/new/card"
    };

    static String[] FAVORITES_GET_URL = {
            SERVER_URL() + "/user/favorites",
            "GET/user/favorites"
    };

    static String[] FAVORITE_ADD_URL = {
            SERVER_URL() + "/user/favorite/add/",
            "GET/user/favorite/add/"
    };

    static String[] FAVORITE_DELETE_URL = {
            SERVER_URL() + "/user/favorite/delete/",
            "GET/user/favorite/delete/"
    };

    static String[] CARD_JUST_HEARD_URL = {
            SERVER_URL() + "/cards/heard/",
            "GET/cards/heard/"
    };

    static String[] CARD_GET_COMMENTS_URL = {
            SERVER_URL() + "/cards/comments/",
            "GET/cards/comments/"
    };

    static String[] CARD_POST_COMMENT_URL = {
            SERVER_URL() + "/cards/comments/add/",
            "POST/cards/comments/add/"
    };

    static String[] CARD_DELETE_REQUEST_URL = {
            SERVER_URL() + "/user/deleteRequest/",
            "POST/user/deleteRequest/"
    };

    /**
     * Add appends CARD_ID to both elements: to index 0 for the request URL and to index 1 for the
     * HMAC input.
     */
    static String[] UPDATE_USER_CARD_URL = {
            SERVER_URL() + "/update/card/",
            "POST/update/card/"
    };

    static String[] CREATE_ACCOUNT_URL = {
            SERVER_URL() + "/login/account/create",
            "POST/login/account/create"
    };

    // Default credentials
    static final String DEFAULT_USERNAME = "Global";
    /**
     * DEFAULT_USERNAME is the username Add puts in the Authenticate header when no login name is
     * stored.
     */
    static final String DEFAULT_PASSWORD = "global";


}// End class.
