package com.dranotor.online.shop.networks.volley;

/**
 * User-facing messages that parseVolleyError returns for each error category.
 */
public class ErrorCode {


    /**
     * network exception
     */
    public static final String IS_NOT_NETWORK = "The current network is not available, please check the network!";
    /**
     * Server Exception
     */
    public static final String SERVER_ERROR = "Server exception";

    /**
     * Request failed, please try again
     */
    public static final String REQUEST_ERROR = "Request failed, please try again later";

    /**
     * Login information has expired
     */
    public static final String AUTH_FAILED = "Login information has expired";

    /**
     * Network connection timeout
     */
    public static final String CONNECTION_TIMEOUT = "Network connection timed out";

    /**
     * Returned for Volley ParseError.
     */
    public static final String PARSE_DATA_ERROR = "Data parsing exception";

}
