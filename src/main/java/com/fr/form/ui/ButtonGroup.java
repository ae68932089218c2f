package com.fr.form.ui;

/**
 * 按钮组控件的基类, 其默认值按多个值处理.
 */
public abstract class ButtonGroup extends WriteUnableRepeatEditor {
}
