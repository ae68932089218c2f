package com.fr.base.present;

/**
 * 标记可被多个控件共用的展现格式
 *
 */
public interface Sharable {
}
