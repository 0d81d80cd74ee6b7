/*
 * Abstract base fragment tying a file-playback presenter to the shared play fragment; it adds no
 * members.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;

public abstract class BaseFilePlayFragment<T extends BaseFilePlayConstract.Presenter>
    extends BasePlayFragment<T> implements BaseFilePlayConstract.View{

}
