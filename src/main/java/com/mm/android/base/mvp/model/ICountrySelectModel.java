/*
 * Lists countries as string maps, stores a chosen one and looks up names by shortName.
 */
package com.mm.android.base.mvp.model;

import java.util.List;
import java.util.Map;

public interface ICountrySelectModel {
    List<Map<String, String>> getCountries();

    void setCountry(String name);

    String getCountryName(String shortName);
}
