/*
 * Gives each binding variable a fixed int id, from 0 for _all up to 9. DataBinderMapper's BR_NAMES
 * lists the same names in the same order, so an id indexes its name there.
 */
package com.borisenkoda.voicebutton2plus;

/**
 * Ids of the binding variables, as the binding classes use them.
 */
public class BR {
    public static final int _all = 0;
    public static final int contact = 1;
    public static final int maxProgress = 2;
    public static final int position = 3;
    public static final int item = 4;
    public static final int selected = 5;
    public static final int stats = 6;
    public static final int title = 7;
    public static final int voiceCommand = 8;
    public static final int listening = 9;
}
