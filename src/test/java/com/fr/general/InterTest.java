/*
 * Tests localized text lookup through Inter and LocalePackage: the shipped bundle, unknown keys,
 * arrays of keys, locale fallbacks, and locale files in an env folder that override shipped text.
 * setUp pins the default locale to US and saves the env provider; tearDown restores both, since
 * both are global.
 */
package com.fr.general;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class InterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Locale oldLocale;
    private EnvProvider oldEnv;

    @Before
    public void setUp() {
        oldLocale = Locale.getDefault();
        oldEnv = GeneralContext.getEnvProvider();
        // Pinning US makes calls without a locale answer in English.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(oldLocale);
        GeneralContext.setEnvProvider(oldEnv);
    }

    @Test
    public void testGetLocTextReadsShippedBundle() {
        assertEquals("Connection failed", Inter.getLocText("Datasource-Connection_failed"));
        // An explicit locale picks the simplified Chinese bundle.
        assertEquals("\u8fde\u63a5\u5931\u8d25", Inter.getLocText("Datasource-Connection_failed", Locale.SIMPLIFIED_CHINESE));
    }

    @Test
    public void testUnknownKeyComesBackAsItself() {
        // An unknown key is returned unchanged.
        assertEquals("No-Such_Key", Inter.getLocText("No-Such_Key"));
    }

    @Test
    public void testArrayAndLocaleForms() {
        // en_US 下词语间加空格, afterKey 跟在对应词语后
        assertEquals("Connection failed The database connection cannot be null",
                Inter.getLocText(new String[]{"Datasource-Connection_failed", "Utils-Connection_can_not_be_null"}));
        // ":x" follows the first word, and the unknown "Nope" stays as written.
        assertEquals("Connection failed :x Nope", Inter.getLocText(new String[]{"Datasource-Connection_failed", "Nope"}, new String[]{":x"}));
        // 无国家的语言: zh -> zh_CN, 其它 -> en_US; null -> 父语言 zh_CN
        assertEquals("\u8fde\u63a5\u6210\u529f", Inter.getLocText("Datasource-Connection_successfully", new Locale("zh")));
        // A language with no country, other than zh, falls back to US English.
        assertEquals("Connection succeeded", Inter.getLocText("Datasource-Connection_successfully", Locale.ENGLISH));
        assertEquals("\u8fde\u63a5\u6210\u529f", Inter.getLocText("Datasource-Connection_successfully", (Locale) null));
        // A null middle argument still yields the plain US text.
        assertEquals("Connection succeeded", Inter.getLocText("Datasource-Connection_successfully", null, Locale.US));
    }

    @Test
    public void testEnvLocaleFileOverridesShippedText() throws Exception {
        // The env folder holds a locale file for de_AT only.
        GeneralContext.setEnvProvider(env("env", "Verbindung fehlgeschlagen"));
        Locale at = new Locale("de", "AT");
        // de_AT finds the env file's text.
        assertEquals("Verbindung fehlgeschlagen", Inter.getLocText("Datasource-Connection_failed", at));
        // 环境文件里没有的键仍取自带的文本
        assertEquals("Connection succeeded", Inter.getLocText("Datasource-Connection_successfully", at));
    }

    @Test
    public void testSwitchingEnvSwitchesLocaleTexts() throws Exception {
        Locale at = new Locale("de", "AT");
        GeneralContext.setEnvProvider(env("a", "A failed"));
        assertEquals("A failed", Inter.getLocText("Datasource-Connection_failed", at));
        GeneralContext.setEnvProvider(env("b", "B failed"));
        assertEquals("B failed", Inter.getLocText("Datasource-Connection_failed", at));
        // The tmp root has no locale folder of its own, so the shipped text returns.
        GeneralContext.setEnvProvider(new EnvProvider(tmp.getRoot().getPath()));
        assertEquals("Connection failed", Inter.getLocText("Datasource-Connection_failed", at));
    }

    @Test
    public void testEnglishOnChineseMachineAnswersInEnglish() {
        // The default locale is set to Chinese while only the US bundle is registered.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        LocalePackage p = new LocalePackage();
        p.addResourceBundle(Locale.US, "com/fr/general/locale/fr");
        assertEquals("Connection failed", p.getLocText("Datasource-Connection_failed"));
    }

    private EnvProvider env(String name, String failed) throws Exception {
        File env = tmp.newFolder(name);
        new File(env, "locale").mkdirs();
        // The override file is named fr_de_AT.properties under locale/.
        FileOutputStream out = new FileOutputStream(new File(env, "locale/fr_de_AT.properties"));
        // Written as ISO-8859-1, the classic encoding of properties files.
        out.write(("Datasource-Connection_failed=" + failed).getBytes("ISO-8859-1"));
        out.close();
        return new EnvProvider(env.getAbsolutePath());
    }
}
