/*
 * Stand-in for the TextDrawable library's colour picker (not served by any registry here): a
 * few dark colours, each keeping white letters readable, to pick from at random.
 */
package com.amulyakhare.textdrawable.util;

import java.util.Random;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(new int[]{
            0xff2a5caa, 0xff2f8040, 0xffb03a2e, 0xff7043a0, 0xff9c5a10, 0xff1d7a80});

    private final int[] colors;
    private final Random random = new Random();

    private ColorGenerator(int[] colors) {
        this.colors = colors;
    }

    public int getRandomColor() {
        return colors[random.nextInt(colors.length)];
    }
}
