/*
 * Holds one piece of notification text with its type number; setTextType accepts any int, not just
 * the two types listed.
 */
package com.altania.tdcommonmodel.datatypes;

/**
 * 功能描述: 通知消息的一段文本, textType 1正文 3标题
 **/
public class MsgText {
    private int textType;

    private String textContent;

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }
}
