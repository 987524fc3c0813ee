/*
 * Holds one consumption-amount-to-points rule with its set time and converts amounts to points and
 * back in the rule's ratio.
 */
package com.ez.services.pos.order.promotion;

/*
 * 实体：会员积分规则
 */
public class MemberConsumeScore {

    private int iConsume = 0;
    private int iScore = 0;
    private String sSetTime = null;

    MemberConsumeScore() {
        iConsume = 0;
        iScore = 0;
        sSetTime = null;
    }

    public MemberConsumeScore(int iConsume, int iScore, String sSetTime) {
        this.iConsume = iConsume;
        this.iScore = iScore;
        this.sSetTime = sSetTime;
    }

    public int getiConsume() {
        return iConsume;
    }

    public void setiConsume(int iConsume) {
        this.iConsume = iConsume;
    }

    public int getiScore() {
        return iScore;
    }

    public void setiScore(int iScore) {
        this.iScore = iScore;
    }

    public String getsSetTime() {
        return sSetTime;
    }

    public void setsSetTime(String sSetTime) {
        this.sSetTime = sSetTime;
    }

    /*
     * 处理消费金额与积分的换算
    */
    public double MoneyToScore(int iMoney) {

        // The cast makes this floating-point division: with consume 100 and score 5, 250 gives
        // 250*5/100 = 12.5. A consume of 0 yields Infinity or NaN rather than an exception.
        return (double) iMoney * getiScore() / getiConsume();
    }

    public double ScoreToMoney(int iScore) {

        // The parameter shadows the field, and getiScore() reads the field: with consume 100 and
        // score 5, 20 points give 20*100/5 = 400.
        return (double) iScore * getiConsume() / getiScore();
    }
}
