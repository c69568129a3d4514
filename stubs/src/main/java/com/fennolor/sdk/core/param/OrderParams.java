// Stand-in for the maker's unified SDK framework (com.fennolor.sdk.core): the order that a game
// hands to pay(); the plug-in reads its "ext" JSON text.
package com.fennolor.sdk.core.param;

public class OrderParams {

    private final String ext;

    public OrderParams(String ext) {
        this.ext = ext;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "OrderParams{ext=" + ext + "}";
    }
}
