/*
 * Keeps the last set start positions in one static array that every caller shares, and passes them
 * with the four lists to OptionsPicker.show.
 */
package com.garmevan.hsluser.picker;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Opens the options picker on the positions last set with setSelectOptions. */
public class PickerUtil {
    /**
     * Starts at all zeros, so until setSelectOptions runs, each list opens on its first row.
     * setSelectOptions replaces the array rather than changing it in place.
     */
    private static int[] selected = new int[4];

    public static void setSelectOptions(int first, int second, int third, int fourth) {
        selected = new int[]{first, second, third, fourth};
    }

    public static void showOptionsPicker(Context context, List<String> first, List<String> second,
                                         List<String> third, List<String> fourth,
                                         OptionsPicker.OnOptionsSelectListener listener) {
        OptionsPicker.show(context, Arrays.asList(first, second, third, fourth), selected, listener);
    }
}
