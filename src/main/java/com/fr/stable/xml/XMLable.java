package com.fr.stable.xml;

import java.io.Serializable;

/**
 * 可读写XML的对象, 实现类须有 public 的 clone()。
 */
public interface XMLable extends XMLReadable, XMLWriter, Cloneable, Serializable {
}
