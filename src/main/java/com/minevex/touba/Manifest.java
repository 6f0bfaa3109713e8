package com.minevex.touba;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Generated from the app manifest; change the manifest entry, not this constant.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.minevex.touba.permission.JPUSH_MESSAGE";
    }
}
