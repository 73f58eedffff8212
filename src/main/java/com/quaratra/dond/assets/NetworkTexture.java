/*
 * Downloads an image from a URL, decodes it into a texture and tells registered callbacks whether
 * that worked. load() moves the state from NONE to LOADING, and the asynchronous response then
 * sets LOADED or FAILED. dispose() sets DISPOSED, which makes a later response be ignored.
 * Callbacks added before the result are queued and fired once, while those added after it are
 * answered at once.
 */
package com.quaratra.dond.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.quaratra.dond.Dond;
import com.quaratra.dond.http.HttpRequest;

public class NetworkTexture implements Disposable {
    public enum State {
        NONE, LOADING, LOADED, FAILED, DISPOSED
    }

    private final String url;
    private State state;
    private Texture loadedTexture;
    private Pixmap pixmap;

    /**
     * Holds pending callbacks only, and is cleared after each notification so none fires twice.
     */
    private final Array<LoadCallback> callbacks;

    public NetworkTexture(String url) {
        this.url = url;
        this.state = State.NONE;
        this.callbacks = new Array<>();
    }

    public String getUrl() {
        return url;
    }

    public Texture getLoadedTexture() {
        return loadedTexture;
    }

    public State getState() {
        return state;
    }

    /**
     * Nothing here checks the current state, so each call sends a new request.
     */
    public void load() {
        state = State.LOADING;
        System.out.println("Loading Network Texture " + url);
        HttpRequest.get(url).getResourceAsync(new HttpRequest.AsyncCallback() {
            @Override
            public void onSuccess(byte[] result) {
                System.out.println("Success Network Texture");
                // After dispose() the bytes are dropped, so no texture or pixmap is created once
                // the owner has released it, and no callback runs.
                if (state.equals(State.DISPOSED)) {
                    System.out.println("Disposed Texture");
                } else {
                    try {
                        createTexture(result);
                        state = State.LOADED;
                    } catch (Exception ex) {
                        System.out.println("Fail " + ex.getMessage());
                        ex.printStackTrace();
                        state = State.FAILED;
                    }

                    callCallbacks();
                }
            }

            @Override
            public void onFailure() {
                if (!state.equals(State.DISPOSED)) {
                    state = State.FAILED;
                    System.out.println("Error loading network texture");
                    callCallbacks();
                }
            }
        }, true);
    }

    /**
     * Bytes first pass through the image processing service; the pixmap is kept (disposePixmap
     * false) so the managed texture can reload it, and dispose() frees it.
     */
    public void createTexture(byte[] bytes) {
        byte[] result = Dond.getInstance().getImageProcessingService().decodeImage(bytes);
        pixmap = new Pixmap(result, 0, result.length);

        loadedTexture = new Texture(new ManagedPixmapTextureData(pixmap, null, true, false));
        loadedTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }

    /**
     * Finished states answer at once without storing the callback. NONE, LOADING and DISPOSED
     * queue it once, compared by identity.
     */
    public void addCallback(LoadCallback callback) {
        if (state.equals(State.LOADED)) {
            callback.success(loadedTexture);
        } else if (state.equals(State.FAILED)) {
            callback.fail();
        } else if (!callbacks.contains(callback, true)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(LoadCallback callback) {
        if (callbacks.contains(callback, true)) {
            callbacks.removeValue(callback, true);
        }
    }

    /**
     * Runs on completion: a callback gets success with the texture only in LOADED, and fail() only
     * in FAILED.
     */
    private void callCallbacks() {
        for (LoadCallback callback : callbacks) {
            if (state.equals(State.LOADED)) {
                callback.success(loadedTexture);
            } else if (state.equals(State.FAILED)) {
                callback.fail();
            }
        }

        callbacks.clear();
    }

    /**
     * Each resource is nulled after it is freed, so a repeated call does not dispose it again.
     * DISPOSED also tells an in-flight response to discard its bytes.
     */
    @Override
    public void dispose() {
        if (loadedTexture != null) {
            loadedTexture.dispose();
            loadedTexture = null;
        }
        if (pixmap != null) {
            pixmap.dispose();
            pixmap = null;
        }
        state = State.DISPOSED;
        callbacks.clear();
    }

    /**
     * Empty default methods let a subclass override only the outcome it cares about.
     */
    public static class LoadCallback {
        public void success(Texture texture) {}
        public void fail() {}
    }
}
