package br.com.wellafen.app.lib.image;

import android.graphics.Bitmap;

/**
 * Midia carregada pelo BitmapWorkerTask. O path identifica a midia nos caches, inclusive a
 * GENERIC, cujo bitmap vem do GenericLoad.
 */
public class Media {

    /**
     * IMAGE e VIDEO sao arquivos locais; REMOTE e uma URL.
     */
    public enum TYPE {IMAGE, VIDEO, GENERIC, REMOTE}

    private TYPE type;
    private String path;
    private GenericLoad genericLoad;

    public Media(TYPE type, String path) {
        this.type = type;
        this.path = path;
    }

    public Media(String path, GenericLoad genericLoad) {
        this(TYPE.GENERIC, path);
        this.genericLoad = genericLoad;
    }

    public TYPE getType() { return type; }
    public String getPath() { return path; }
    public GenericLoad getGenericLoad() { return genericLoad; }

    /**
     * Mesma midia quando o tipo e o path sao iguais.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Media)) return false;
        Media outra = (Media) o;
        return type == outra.type && (path == null ? outra.path == null : path.equals(outra.path));
    }

    @Override
    public int hashCode() {
        return 31 * (type == null ? 0 : type.hashCode()) + (path == null ? 0 : path.hashCode());
    }

    public interface GenericLoad {
        public Bitmap loadBitmpap();
    }
}
