package com.rentatix.metier.result;

/**
 *
 * Abstract super class for Result inheriting.
 * setTitre ignores a null or empty title.
 */
public abstract class Result {
    protected String _titre;

    public Result(String titre) {
        _titre = titre;
    }

    public String getTitre() {
        return _titre;
    }

    /**
     * A null or empty title leaves the current one unchanged.
     */
    public void setTitre(String nouveauTitre) {
        if(null != nouveauTitre && !nouveauTitre.isEmpty()) {
            _titre = nouveauTitre;
        }
    }

    public abstract int size();
}
