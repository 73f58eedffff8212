/*
 * Wraps a pixmap as texture data that reports itself managed, so libGDX rebuilds the texture from
 * the kept pixmap after the GL context is lost.
 */
package com.quaratra.dond.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

public class ManagedPixmapTextureData extends PixmapTextureData {
    public ManagedPixmapTextureData(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps, boolean disposePixmap) {
        super(pixmap, format, useMipMaps, disposePixmap);
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
