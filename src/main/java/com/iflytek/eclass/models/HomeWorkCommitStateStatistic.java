/*
 * Counts of appraisal results for a homework, one int per grade from very good down to not yet
 * appraised. Each count starts at 0, and the setters accept any int, including negatives. Nothing
 * checks that the five counts add up to a class size or to the lengths of any list.
 */
package com.iflytek.eclass.models;

public class HomeWorkCommitStateStatistic {
    private int greatCount; // 非常优秀
    private int goodCount; // 优秀
    private int qualifiedCount; // 合格
    private int unqualifiedCount; // 不合格
    private int unAppraiseCount; // 未评

    public int getGreatCount() {
        return greatCount;
    }

    public void setGreatCount(int greatCount) {
        this.greatCount = greatCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getQualifiedCount() {
        return qualifiedCount;
    }

    public void setQualifiedCount(int qualifiedCount) {
        this.qualifiedCount = qualifiedCount;
    }

    public int getUnqualifiedCount() {
        return unqualifiedCount;
    }

    public void setUnqualifiedCount(int unqualifiedCount) {
        this.unqualifiedCount = unqualifiedCount;
    }

    public int getUnAppraiseCount() {
        return unAppraiseCount;
    }

    public void setUnAppraiseCount(int unAppraiseCount) {
        this.unAppraiseCount = unAppraiseCount;
    }
}
