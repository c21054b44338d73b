/*
 * Products a license can name; each maps to one feature module.
 */
package com.zennofen.license;

/**
 * Lists the different products that the software supports
 */
public enum Product {

    DEMO,
    STANDARD,
    BUSINESS,
    BUSINESS_DEMO,
    ING,
    ULTIMATE,
    ULTIMATE_DEMO
    ;
}
