package com.dravivan.basePro.module.file;

/**
 * One block of an organisation content being published or read: a file (picture 1, voice 2,
 * video 3 with its thumb), a text (7, with its font) or a title (9).
 */
public class OrgPublishFileParam extends FileParam {

    /**
     * The id stays fixed so that serialized blocks still read back.
     */
    private static final long serialVersionUID = 1L;

    private String word;
    private String titleId;
    private int fontColor;
    private int bold;
    private int fontSize;
    private int align;
    /**
     * Only video blocks fill this field, with the file of their thumbnail.
     */
    private FileParam videoThumbFileParam;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTitleId() {
        return titleId;
    }

    public int getFontColor() {
        return fontColor;
    }

    public int getBold() {
        return bold;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getAlign() {
        return align;
    }

    public FileParam getVideoThumbFileParam() {
        return videoThumbFileParam;
    }
}
