package com.fr.stable.core;

/**
 * 提供本地化文本的类的标记
 */
public interface LocaleProvider {
}
