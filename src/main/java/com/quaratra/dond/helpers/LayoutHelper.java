/*
 * Loads a layout by name from the internal file dond/layouts/<name>.json; for example, "menu"
 * loads dond/layouts/menu.json.
 */
package com.quaratra.dond.helpers;

import android.games.gdx.layouting.LayoutElement;

import com.badlogic.gdx.Gdx;

public class LayoutHelper {

    private static String pathRoot = "dond/layouts/";

    public static LayoutElement loadLayout(String name){
        return LayoutElement.load(Gdx.files.internal(pathRoot + name + ".json"));
    }

}
