package com.fr.form.ui;

/**
 * 带水印(输入框为空时的提示文字)的控件.
 */
public interface WaterMark {

    String getWaterMark();

    void setWaterMark(String waterMark);
}
