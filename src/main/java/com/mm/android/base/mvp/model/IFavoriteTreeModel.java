/*
 * Contract of FavoriteTreeModel: three loaders build root lists, getAllElements exposes the flat
 * list, toggleExpand shows or hides children, and saveFavorites stores picks.
 */
package com.mm.android.base.mvp.model;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;

import java.util.List;

public interface IFavoriteTreeModel {
    List<ListElement> loadTree(Intent intent);

    List<ListElement> getAllElements();

    List<ListElement> loadDefaultTree();

    void saveFavorites(List<ListElement> elements);

    List<ListElement> toggleExpand(List<ListElement> elements, int index);

    Group getGroup();

    List<ListElement> loadGroupTree(int groupId);
}
