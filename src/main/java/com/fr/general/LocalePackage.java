/*
 * Holds an ordered set of resource bundles for one locale. A key is answered from the first bundle
 * that maps it to non-empty text, and the key itself is returned when none does.
 */
package com.fr.general;

import com.fr.stable.StringUtils;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

public class LocalePackage {
    private Set<ResourceBundle> resourceBundleList = new LinkedHashSet<ResourceBundle>();


    public void addResourceBundle(Locale locale, String baseName) {
        // Loaded with Inter's class loader; a bundle already in the set is not added again and
        // keeps its earlier position.
        ResourceBundle bundle = ResourceBundle.getBundle(baseName, locale, Inter.class.getClassLoader());
        resourceBundleList.add(bundle);
    }

    public String getLocText(String key) {
        for (ResourceBundle resourceBundle : resourceBundleList) {
            if (resourceBundle.containsKey(key)) {
                String value = resourceBundle.getString(key);
                if (StringUtils.isNotEmpty(value)) {
                    return value;
                }
            }
        }
        return key;
    }
}
