/*
 * Keeps one NetworkTexture per URL so repeated requests share a single download. The first request
 * for a URL creates and starts it, and later ones only add their callback. dispose() frees every
 * texture and empties the cache.
 */
package com.quaratra.dond.assets;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.OrderedMap;

public class NetworkTextures {
    private static NetworkTextures instance;

    private final OrderedMap<String, NetworkTexture> textures = new OrderedMap<>();

    public static NetworkTextures getInstance() {
        if (instance == null) {
            instance = new NetworkTextures();
        }
        return instance;
    }

    public void loadTexture(String url, NetworkTexture.LoadCallback callback) {
        if (textures.containsKey(url)) {
            textures.get(url).addCallback(callback);
        } else {
            NetworkTexture texture = new NetworkTexture(url);
            // The callback is registered before load() so it is queued while the state is still
            // NONE.
            texture.addCallback(callback);
            texture.load();
            textures.put(url, texture);
        }
    }

    public void dispose() {
        for (ObjectMap.Entry<String, NetworkTexture> entry : textures.entries()) {
            entry.value.dispose();
        }
        textures.clear();
    }
}
