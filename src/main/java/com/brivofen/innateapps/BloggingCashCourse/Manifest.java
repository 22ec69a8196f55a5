package com.brivofen.innateapps.BloggingCashCourse;

/**Automatically generated file. DO NOT MODIFY*/
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed by the package, as C2D messaging permissions require.
         */
        public static final String C2D_MESSAGE = "com.brivofen.innateapps.BloggingCashCourse.permission.C2D_MESSAGE";
    }
}
