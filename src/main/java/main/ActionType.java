/*
 * Holds only package-private byte constants: TYPE_NONE is 0, and each TYPE_n from TYPE_1 to
 * TYPE_27 equals n. The class has no methods or state and serves purely as a namespace for these
 * values.
 */
package main;

public class ActionType {

    
	static final byte TYPE_NONE = 0;
	static final byte TYPE_1 = 1;
	static final byte TYPE_2 = 2;
	static final byte TYPE_3 = 3;
	static final byte TYPE_4 = 4;
	static final byte TYPE_5 = 5;
	static final byte TYPE_6 = 6;
	static final byte TYPE_7 = 7;
	static final byte TYPE_8 = 8;
	static final byte TYPE_9 = 9;
	static final byte TYPE_10 = 10;
	static final byte TYPE_11 = 11;
	static final byte TYPE_12 = 12;
	static final byte TYPE_13 = 13;
	static final byte TYPE_14 = 14;
	static final byte TYPE_15 = 15;
	static final byte TYPE_16 = 16;
	static final byte TYPE_17 = 17;
        static final byte TYPE_18 = 18;
        static final byte TYPE_19 = 19;
        static final byte TYPE_20 = 20;
        static final byte TYPE_21 = 21;
        static final byte TYPE_22 = 22;
        static final byte TYPE_23 = 23;
        static final byte TYPE_24 = 24;
        static final byte TYPE_25 = 25;
        /**
         * TYPE_27 is listed before TYPE_26, but declaration order has no effect because every
         * value is set explicitly.
         */
        static final byte TYPE_27 = 27;
        static final byte TYPE_26 = 26;

}
