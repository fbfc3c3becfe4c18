package com;

import javax.microedition.lcdui.Canvas;

/**
 * Keys pressed since the last clear. The canvas records each press; the screens read and clear
 * them, so one press acts once however many frames pass before it is handled.
 */
public class KeyHandler
{

    public static final int UP = Canvas.UP;
    public static final int DOWN = Canvas.DOWN;
    public static final int FIRE = Canvas.FIRE;
    /**
     * The left soft key, which has no game action of its own.
     */
    public static final int SELECT = 16;
    private int pressed;

    /**
     * Takes a game action, or SELECT. Keys without a game action come as 0 and are never read.
     */
    public void press(int key)
    {
        pressed |= 1 << key;
    }

    public boolean isPressed(int key)
    {
        return (pressed & 1 << key) != 0;
    }

    public void clear()
    {
        pressed = 0;
    }

}
