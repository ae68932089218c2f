/*
 * Resolves localized text for a key. Per locale, it checks a custom properties bundle from the
 * environment first, then the classpath bundles of started modules and the base fr bundle. Both
 * maps fill on the first lookup of each locale. A custom miss is stored as null so the environment
 * is not asked again. An environment change clears only the custom map.
 */
package com.fr.general;

import com.fr.stable.EnvChangedListener;
import com.fr.stable.StringUtils;
import com.fr.stable.core.LocaleProvider;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Looks up localized text by key, preferring custom bundles from the environment
 * over the predefined ones on the classpath.
 */
public class Inter implements LocaleProvider{
    //从classpath加载的本地化文件包
    private static Map<Locale, LocalePackage> predefinedPackageMap = new HashMap<Locale, LocalePackage>();

    //从环境中读取的定制本地化文件
    private static Map<Locale, ResourceBundle> customMap = new HashMap<Locale, ResourceBundle>();

    static {
        // Runs once at class load for the current locale; getLocText loads other locales on
        // demand.
        loadLocaleFileInProject();
        loadLanguageFromEnv();
        // On an environment change only the custom bundles are dropped and reloaded for the
        // current locale; the classpath packages stay.
        GeneralContext.addEnvChangedListener(new EnvChangedListener() {
            public void envChanged() {
                customMap.clear();
                Inter.loadLanguageFromEnv();
            }
        });
    }

    /**
     * 读取本地化文件包
     * @param locale 本地化语言
     * @param baseName 对应 xx/yy/fr_zh_CN的一部分，即将 xx/yy/fr_zh_CN后缀去掉
     */
    public static void loadLocaleFile(Locale locale, String baseName) {
        // Bundles for one locale accumulate in a single LocalePackage in call order, and that
        // order decides precedence when a key is looked up.
        LocalePackage localePackage = predefinedPackageMap.get(locale);
        if (localePackage == null) {
            localePackage = new LocalePackage();
            predefinedPackageMap.put(locale, localePackage);
        }
        localePackage.addResourceBundle(locale, baseName);
    }

    private static void loadLocaleFileInProject() {
        loadLocaleFile(GeneralContext.getLocale(), "com/fr/general/locale/fr");
    }

    private static void loadLocaleFileInProject(Locale locale) {
        Iterator it = ModuleContext.iteratorForStartedModule();
        while (it.hasNext()) {
            String key = (String) it.next();
            String[] localeFiles = ModuleContext.getModule(key).getLocaleFile();
            for (String localeFile : localeFiles) {
                loadLocaleFile(locale, localeFile);
            }
        }
        loadLocaleFile(locale, "com/fr/general/locale/fr");
    }

    private static void loadLanguageFromEnv() {
        loadLanguageFromEnv(GeneralContext.getLocale());
    }

    private static void loadLanguageFromEnv(Locale locale) {
        // A present key, even one mapped to null, means the environment has already been asked.
        if (customMap.containsKey(locale)) {
            return;
        }
        EnvProvider provider = GeneralContext.getEnvProvider();
        try {
            // The file name comes from the locale, e.g. Locale.SIMPLIFIED_CHINESE reads
            // fr_zh_CN.properties from the locale area.
            InputStream in = provider.readBean("fr_" + locale.toString() + ".properties", "locale");
            try {
                PropertyResourceBundle bundle = new PropertyResourceBundle(in);
                customMap.put(locale, bundle);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any failure, including a null stream, records null, so later lookups go straight to
            // the classpath bundles.
            customMap.put(locale, null);
        }
    }

    public static String getLocText(String key) {
        return getLocText(key, GeneralContext.getLocale());
    }

    public static String getLocText(String[] key) {
        return getLocText(key, null);
    }

    /**
     * Localizes each key and appends afterKey[i] after key i when present. A space separates the
     * words only when the current locale equals Locale.US. E.g. keys {A,B} with afterKey {":"}
     * under US give "textA : textB".
     */
    public static String getLocText(String[] key, String[] afterKey) {
        String text = "";
        String space = ComparatorUtils.equals(Locale.US, GeneralContext.getLocale()) ? " " : "";
        for (int i = 0, len = key.length; i < len; i++) {
            // 空格是为了解决英文版面里面所有的词语都连在一起
            text += (i == 0 ? "" : space) + Inter.getLocText(key[i]);
            if (afterKey != null && afterKey.length > i) {
                text += space + afterKey[i];
            }
        }
        return text;
    }

    public static String getLocText(String key, Locale locale) {
        return getLocText(key, locale, Locale.SIMPLIFIED_CHINESE);
    }

    /**
     * locale为空时使用parentLocale
     */
    public static String getLocText(String key, Locale locale, Locale parentLocale) {
    	
        // A locale without a country is mapped to a full one: zh to zh_CN, ja to ja_JP, and any
        // other language to en_US; e.g. new Locale("fr") reads the US texts.
        if (locale == null) locale = parentLocale;
        if (StringUtils.isEmpty(locale.getCountry())) {
            String language = locale.getLanguage();
            if("zh".equals(language)){
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if("ja".equals(language)){
                locale = Locale.JAPAN;
            } else {
                locale = Locale.US;
            }
        }
        if (!customMap.containsKey(locale)) {
            loadLanguageFromEnv(locale);
        }
        if (!predefinedPackageMap.containsKey(locale)) {
            loadLocaleFileInProject(locale);
        }
        // Custom text wins only when its bundle has the key. Otherwise the predefined package
        // answers, and it returns the key itself when no bundle matches.
        ResourceBundle bundle = customMap.get(locale);
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        } else {
            return predefinedPackageMap.get(locale).getLocText(key);
        }
    }
}
