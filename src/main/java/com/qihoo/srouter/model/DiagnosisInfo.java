/*
 * An immutable diagnosis row: all four values are set once in the constructor and are only read
 * through getters.
 */
package com.qihoo.srouter.model;

/**
 * One row of a diagnosis list. type 7 is a text-only row; icon 0 shows a check box and 1 to 3 an
 * icon; tips is an optional second line.
 */
public class DiagnosisInfo {
    private int type;
    private int icon;
    private String content;
    private String tips;

    public DiagnosisInfo(int type, int icon, String content, String tips) {
        this.type = type;
        this.icon = icon;
        this.content = content;
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public String getContent() {
        return content;
    }

    public String getTips() {
        return tips;
    }
}
