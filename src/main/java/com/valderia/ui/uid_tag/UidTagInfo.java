/*
 * Plain holder for one uid tag style entry. UidTagService.showUidTagView fills it from the online
 * uid_tag config, and addUidTagView reads it to style and place the tag.
 */
package com.valderia.ui.uid_tag;

/**
 * Each margin holds either a percentage ending in % or a dp number, and an empty string means
 * unset. A textSize of 0 or less means the default 12, and an empty or unparsable color means
 * white.
 */
public class UidTagInfo {

    /**
     * 颜色
     */
    private String color;

    /**
     * 字体大小
     */
    private int textSize;

    /**
     * 左边距
     */
    private String marginLeft;

    /**
     * 右边距
     */
    private String marginRight;

    /**
     * 上边距
     */
    private String marginTop;

    /**
     * 下边距
     */
    private String marginBottom;

    /**
     * 中心点x坐标.可以为百分比,百分比用%(带百分号)结尾表示,不带百分号则为比例,如果传0.5则为50%
     */
    private String pivotX;
    /**
     * 中心点y坐标.可以为百分比,百分比用%(带百分号)结尾表示,不带百分号则为比例
     */
    private String pivotY;

    public String getColor() {
        return color;
    }

    public String getMarginBottom() {
        return marginBottom;
    }

    public String getMarginLeft() {
        return marginLeft;
    }

    public String getMarginRight() {
        return marginRight;
    }

    public String getMarginTop() {
        return marginTop;
    }

    public String getPivotX() {
        return pivotX;
    }

    public String getPivotY() {
        return pivotY;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMarginBottom(String marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setMarginLeft(String marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(String marginRight) {
        this.marginRight = marginRight;
    }

    public void setMarginTop(String marginTop) {
        this.marginTop = marginTop;
    }

    public void setPivotX(String pivotX) {
        this.pivotX = pivotX;
    }

    public void setPivotY(String pivotY) {
        this.pivotY = pivotY;
    }

    /**
     * Applied in dip units; only values above zero replace the default.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

}
