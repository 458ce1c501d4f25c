/*
 * Empty class with no fields or methods; it carries no data or behaviour.
 */
package com.dranotor.online.shop.model;

public class ExtraCode {
}
