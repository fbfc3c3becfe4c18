/*
 * Builds the start-up language picker from two resource files and drives it once per frame. The
 * constructor reads the file-name list from lan.cfg and one label per language from select.txt. It
 * creates the shared ScrollMenu only when more than one language is listed. paint both draws the
 * menu and handles input, loading the chosen language into EFont on confirm, and release drops the
 * references, including the static menu.
 */
package com;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import core.AppCanvas;

/**
 * Language picker: lists the entries of lan.cfg, shows the matching select.txt label, and on
 * confirm loads the chosen file into EFont.
 */
public final class LanguageMenu
{

    Graphics graphics;
    String text;
    byte currentByte;
    String configFile;
    String selectFile;
    /**
     * True only when lan.cfg lists more than one language; the menu is created only in that case.
     */
    boolean multiLanguage;
    public String fileNames[];
    public String labels[];
    /**
     * Static, so release clears it for every instance.
     */
    public static ScrollMenu menu = null;
    public int count;

    public LanguageMenu()
    {
        count = 0;
        System.gc();
        Runtime.getRuntime().gc();
        configFile = "lan.cfg";
        selectFile = "select.txt";
        try
        {
            Class cls = getClass();
            DataInputStream input = new DataInputStream(cls.getResourceAsStream("/" + configFile));
            // first line holds the number of languages
            text = "";
            // Reads one byte at a time up to '\n'; trim drops a trailing '\r'. Running out of
            // data here throws EOFException, caught below; the entries below end at the end of
            // data, so the last one needs no line break.
            while((currentByte = input.readByte()) != '\n')
                text = text + (char)currentByte;
            text = text.trim();
            // A non-numeric first line throws into the catch below, which leaves count at 0 and no
            // menu.
            count = Integer.parseInt(text);
            fileNames = new String[count];
            labels = new String[count];
            if(count > 1)
                multiLanguage = true;
            else
                multiLanguage = false;
            for(int i = 0; i < count; i++)
            {
                String line = "";
                while((currentByte = (byte)input.read()) != '\n' && currentByte != -1)
                    line = line + (char)currentByte;
                line = line.trim();
                fileNames[i] = line;
            }

            input.close();
            input = null;
            input = new DataInputStream(cls.getResourceAsStream("/" + selectFile));
            // the first line is read and skipped
            text = "";
            while((currentByte = input.readByte()) != '\n')
                text = text + (char)currentByte;
            text = text.trim();
            for(int j = 0; j < count; j++)
            {
                String line = "";
                // Labels pair with fileNames by index, so select.txt must list them in the same
                // order as lan.cfg.
                while((currentByte = (byte)input.read()) != '\n' && currentByte != -1)
                    line = line + (char)currentByte;
                line = line.trim();
                labels[j] = line;
            }

            input.close();
            input = null;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        
        try{
        Runtime.getRuntime().gc();
        if(multiLanguage)
        {
            graphics = AppCanvas.screenGraphics;
            // The hint label starts as the first language's label.
            menu = new ScrollMenu(fileNames, null, labels[0], "");
        }
        }catch(Exception e){}
    }

    /**
     * Paints the list, then handles at most one key per call, in this order: up, down, then fire
     * or select. With no menu it returns at once.
     */
    public void paint()
    {
        if(menu == null)
            return;
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, AppCanvas.screenWidth, AppCanvas.screenHeight);
        menu.paintList(graphics);
        if(AppCanvas.keyHandler.isPressed(KeyHandler.UP))
        {
            menu.moveUp();
            // Keeps the shown label in step with the new selection.
            menu.setLabels(labels[menu.getSelectedIndex()], "");
            AppCanvas.keyHandler.clear();
        } else
        if(AppCanvas.keyHandler.isPressed(KeyHandler.DOWN))
        {
            menu.moveDown();
            menu.setLabels(labels[menu.getSelectedIndex()], "");
            AppCanvas.keyHandler.clear();
        } else
        if(AppCanvas.keyHandler.isPressed(KeyHandler.FIRE) || AppCanvas.keyHandler.isPressed(KeyHandler.SELECT))
        {
            try{
            // Builds the resource name as "/F", then the entry, then ".txt"; a load failure is
            // only printed.
            EFont.loadLanguage("/F" + fileNames[menu.getSelectedIndex()] + ".txt");
        }catch(Exception e){
		e.printStackTrace();
		}
            AppCanvas.keyHandler.clear();
        }
    }

    /**
     * Leaves labels in place; after this, paint returns immediately because menu is null.
     */
    public void release()
    {
        fileNames = null;
        menu = null;
        graphics = null;
        text = null;
        configFile = null;
        selectFile = null;
    }

}
