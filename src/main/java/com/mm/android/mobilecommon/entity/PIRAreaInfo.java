/*
 * Holds a PIR area result code, a radius and a sparse map from int keys to on/off flags, with
 * custom Java serialization for the map. The other fields use default serialization.
 */
package com.mm.android.mobilecommon.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import android.util.SparseBooleanArray;

public class PIRAreaInfo implements Serializable {
    private int result;
    /**
     * Transient because SparseBooleanArray is not Serializable; writeObject and readObject carry
     * it instead.
     */
    private transient SparseBooleanArray boolArray;
    private int radius;

    public void setResult(int result) {
        this.result = result;
    }

    public void setBoolArray(SparseBooleanArray boolArray) {
        this.boolArray = boolArray;
    }

    public int getResult() {
        return result;
    }

    public SparseBooleanArray getBoolArray() {
        return boolArray;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // -1 marks a null array, so readObject can tell null from empty (size 0). For example,
        // {3:true, 7:false} is written as 2, 3, true, 7, false.
        int size = boolArray == null ? -1 : boolArray.size();
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeInt(boolArray.keyAt(i));
            out.writeBoolean(boolArray.valueAt(i));
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in exactly the order writeObject wrote: default fields, then size, then key and
        // value pairs. Changing one side breaks the other.
        in.defaultReadObject();
        int size = in.readInt();
        // A negative size leaves boolArray null, so a null array survives a round trip as null.
        if (size >= 0) {
            boolArray = new SparseBooleanArray(size);
            for (int i = 0; i < size; i++) {
                boolArray.put(in.readInt(), in.readBoolean());
            }
        }
    }
}
