/*
 * Holder of three boolean flags, each false until its setter is called and read back through its
 * getter.
 */
package com.amap.api.services.core;

public class UpdateLog {

    private boolean firstFlag;
    private boolean secondFlag;
    private boolean thirdFlag;

    public boolean isFirstFlag() {
        return firstFlag;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public boolean isSecondFlag() {
        return secondFlag;
    }

    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    public boolean isThirdFlag() {
        return thirdFlag;
    }

    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }
}
