package com.jalvetra.infohub.app.comment;

/**
 * One colour of a monster in the collection: its key (colorId), the colour as a
 * Color.parseColor string, its picture, how often that colour was hatched, sent into a team attack
 * and released, and whether the collection has shown it yet (checked flag, 0 = not yet).
 */
public class ColorItem {
    private String colorId;
    private String color;
    private String imageUrl;
    private int hatchCount;
    private int attackCount;
    private int releaseCount;
    private int checkedFlag;

    public ColorItem(String colorId, String color, String imageUrl, int hatchCount,
                     int attackCount, int releaseCount, int checkedFlag) {
        this.colorId = colorId;
        this.color = color;
        this.imageUrl = imageUrl;
        this.hatchCount = hatchCount;
        this.attackCount = attackCount;
        this.releaseCount = releaseCount;
        this.checkedFlag = checkedFlag;
    }

    public String getColorId() {
        return colorId;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getHatchCount() {
        return hatchCount;
    }

    public int getAttackCount() {
        return attackCount;
    }

    public int getReleaseCount() {
        return releaseCount;
    }

    public int getCheckedFlag() {
        return checkedFlag;
    }

    /**
     * In memory only; DictMonsterRepository.setChecked stores it.
     */
    public void markChecked() {
        checkedFlag = 1;
    }
}
