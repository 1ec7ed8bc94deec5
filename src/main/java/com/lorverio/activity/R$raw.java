/*
 * Integer identifiers for raw resources, passed to resource lookups by name.
 */
package com.lorverio.activity;

public final class R$raw {
    public static final int beep = 2131034112;
    public static final int realm_properties = 2131034113;
}
