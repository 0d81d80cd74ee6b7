/*
 * Keeps the context passed to its constructor and declares no other members.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class FavoriteListModel implements IFavoriteListModel {
    private Context context;
    public FavoriteListModel(Context context){
        this.context = context;
    }
}
