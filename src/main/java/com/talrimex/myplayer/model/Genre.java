/*
 * Genre keyed by name; the id plays no part in equality or hashing.
 */
package com.talrimex.myplayer.model;

public class Genre {

    public Genre(String name) {
        this.name = name;
    }

    public Genre(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int id;
    public String name;

    /**
     * Same name means equal whatever the id, so Genre("Pop", 1) equals Genre("Pop", 2); another
     * genre whose name is null never matches.
     */
    @Override
    public boolean equals(Object v) {
        boolean retVal = false;

        if (v instanceof Genre){
            Genre ptr = (Genre) v;
            retVal = ptr.name != null && ptr.name.contentEquals(name);
        }

        return retVal;
    }

    /**
     * Name hash plus 119, or 119 for a null name, which keeps it consistent with equals.
     */
    @Override
    public int hashCode(){
        return (name != null ? name.hashCode() : 0) + 119;
    }

}
