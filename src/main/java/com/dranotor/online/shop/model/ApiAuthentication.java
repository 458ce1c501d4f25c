package com.dranotor.online.shop.model;

/**
 * Base of ApiMessage; nothing in the app reads API credentials from it.
 */
public class ApiAuthentication {
}
