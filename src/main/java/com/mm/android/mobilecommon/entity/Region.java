/*
 * Holds the results for one detected region entirely as strings, the yes/no fields and the
 * coordinate lists alike, so callers parse them themselves. All fields start null and the
 * accessors store and return values as given, with no parsing or checks.
 */
package com.mm.android.mobilecommon.entity;

public class Region extends DataInfo {

    /**
     * human : 目标事件是否有人类实体框，如果有可以用于做人类行为分析
     * animal : 目标事件是否有动物类型实体框
     * car : 目标事件是否有机动车实体框
     * humanCount : [[x0,y0],[x1,y1]...],实体框左上角和右下角坐标
     * animalCount : 同humanCount
     * leave : 对于遗留事件，事件对应的目标是否还在区域内
     * carCount : 同humanCount
     * leaveCount : 同humanCount
     * loseCount : 同humanCount
     */

    private String human;
    private String animal;
    private String car;
    /**
     * Count fields keep the coordinate list as its original text; a malformed or null value is
     * stored and returned unchanged.
     */
    private String humanCount;
    private String animalCount;
    private String carCount;
    private String leaveCount;
    private String loseCount;
    /**
     * lose pairs with loseCount and leave with leaveCount; each flag and its count are set
     * separately and can disagree.
     */
    private String lose;
    private String leave;

    /**
     * Accessors appear in a different order from the fields, but each one reads or writes only its
     * own field.
     */
    public String getHuman() {
        return human;
    }

    public void setHuman(String human) {
        this.human = human;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHumanCount() {
        return humanCount;
    }

    public void setHumanCount(String humanCount) {
        this.humanCount = humanCount;
    }

    public String getAnimal() {
        return animal;
    }

    public void setAnimal(String animal) {
        this.animal = animal;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public String getLose() {
        return lose;
    }

    public void setLose(String lose) {
        this.lose = lose;
    }

    public String getCarCount() {
        return carCount;
    }

    public void setCarCount(String carCount) {
        this.carCount = carCount;
    }

    public String getAnimalCount() {
        return animalCount;
    }

    public void setAnimalCount(String animalCount) {
        this.animalCount = animalCount;
    }

    public String getLeaveCount() {
        return leaveCount;
    }

    public void setLeaveCount(String leaveCount) {
        this.leaveCount = leaveCount;
    }

    public String getLoseCount() {
        return loseCount;
    }

    public void setLoseCount(String loseCount) {
        this.loseCount = loseCount;
    }
}
