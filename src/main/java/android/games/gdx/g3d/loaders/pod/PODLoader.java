/*
 * Loads a POD model file. It opens the file, wraps the stream in a PODReader, runs PODParser over
 * it and builds a PODModel from the result. Texture and PFX effect-file providers passed in
 * resolve names found in the model.
 */
package android.games.gdx.g3d.loaders.pod;

import android.games.gdx.g3d.loaders.pod.parser.PODParseException;
import android.games.gdx.g3d.loaders.pod.parser.PODParser;
import android.games.gdx.g3d.loaders.pod.parser.PODReader;
import android.games.gdx.resources.FileProvider;
import android.games.gdx.resources.TextureProvider;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a POD model and closes the input stream after parsing, also when parsing or building the
 * model fails.
 */
public class PODLoader {
    
    /**
     * Default providers build each texture with new Texture(path) and resolve PFX files as
     * internal files.
     */
    public PODModel readPOD(FileHandle file) throws IOException, PODParseException {
        return readPOD(file, new TextureProvider() {
            @Override
            public Texture getTexture(String file) {
                return new Texture(file);
            }
        }, new FileProvider() {
            @Override
            public FileHandle getFile(String file) {
                return Gdx.files.internal(file);
            }
        });
    }
    
    /**
     * The model is returned only when both parsing and model construction succeed; otherwise the
     * exception propagates after the finally block runs.
     */
    public PODModel readPOD(FileHandle file, TextureProvider texProvider,FileProvider pfxProvider) throws IOException, PODParseException {
        InputStream is = file.read();
        PODReader reader = new PODReader(is);
        PODParser parser = new PODParser();
        
        PODModel model;
        try {
            model = new PODModel(parser.read(reader), texProvider, pfxProvider);
        } finally {
            // The stream and reader are closed on both paths, so no caller needs to close them.
            is.close();
            reader.close();
        }
        
        return model;
    }

}
