/*
 * Mutable row bean with one private field per column and a plain getter and setter for each;
 * nothing is validated, converted or derived. Apart from id, versionCode and extraInfo, every
 * value is a String, so callers must parse any amounts, dates or times themselves. The getters and
 * setters are listed alphabetically, not in field order. A field left unset reads back as null, or
 * as 0 for the two primitive fields.
 */
package hk.braderix.m6.db;

import hk.braderix.discuss.domain.ExtraInfo;

public class DrawInfoRow
{
    /**
     * Primitive long, so a row whose id was never set reads 0, unlike HistoryRow, whose Long id
     * can be null.
     */
    private long id;
    /**
     * Primitive int that stays 0 until setVersionCode runs.
     */
    private int versionCode;
    private String lastModifiedTime;
    private String appsUpdate;
    /**
     * Kept as raw text, as are all the draw values below; nothing here checks their format or
     * content.
     */
    private String preDrawResult;
    private String preDrawAnimal;
    private String preDrawDate;
    private String preDrawKei;
    private String preDrawTime;
    private String preDrawFiveAttrResult;
    private String preBetAmount;
    private String nextBetAmount;
    private String nextSpecialPrize;
    private String nextDrawDate;
    private String nextDeadLine;
    private String nextDrawKei;
    private String nextDrawAnimal;
    /**
     * status, seq and time2draw are free text like the rest; this class enforces no fixed set of
     * allowed values.
     */
    private String status;
    private String seq;
    private String time2draw;
    /**
     * Three prize slots, each a value plus a separate unit string; each setter changes one field,
     * so nothing keeps a prize and its unit in step.
     */
    private String preAwardPrize1;
    private String preAwardPrizeUnit1;
    private String preAwardPrize2;
    private String preAwardPrizeUnit2;
    private String preAwardPrize3;
    private String preAwardPrizeUnit3;

    private String nextFirstPrize;
    /**
     * The only object-typed field besides the Strings; the getter and setter pass the same
     * reference in and out.
     */
    private ExtraInfo extraInfo;

    /**
     * Each getter returns the stored value untouched, with no fallback, so an unset String field
     * comes back null.
     */
    public String getAppsUpdate()
    {
        return appsUpdate;
    }

    /**
     * Returns the ExtraInfo object itself, so changes made through it show up in this row.
     */
    public ExtraInfo getExtraInfo()
    {
        return extraInfo;
    }

    public long getId()
    {
        return id;
    }

    public String getLastModifiedTime()
    {
        return lastModifiedTime;
    }

    public String getNextBetAmount()
    {
        return nextBetAmount;
    }

    public String getNextDeadLine()
    {
        return nextDeadLine;
    }

    public String getNextDrawAnimal()
    {
        return nextDrawAnimal;
    }

    public String getNextDrawDate()
    {
        return nextDrawDate;
    }

    public String getNextDrawKei()
    {
        return nextDrawKei;
    }

    public String getNextFirstPrize()
    {
        return nextFirstPrize;
    }

    public String getNextSpecialPrize()
    {
        return nextSpecialPrize;
    }

    public String getPreAwardPrize1()
    {
        return preAwardPrize1;
    }

    public String getPreAwardPrize2()
    {
        return preAwardPrize2;
    }

    public String getPreAwardPrize3()
    {
        return preAwardPrize3;
    }

    public String getPreAwardPrizeUnit1()
    {
        return preAwardPrizeUnit1;
    }

    public String getPreAwardPrizeUnit2()
    {
        return preAwardPrizeUnit2;
    }

    public String getPreAwardPrizeUnit3()
    {
        return preAwardPrizeUnit3;
    }

    public String getPreBetAmount()
    {
        return preBetAmount;
    }

    public String getPreDrawAnimal()
    {
        return preDrawAnimal;
    }

    public String getPreDrawDate()
    {
        return preDrawDate;
    }

    public String getPreDrawFiveAttrResult()
    {
        return preDrawFiveAttrResult;
    }

    public String getPreDrawKei()
    {
        return preDrawKei;
    }

    public String getPreDrawResult()
    {
        return preDrawResult;
    }

    public String getPreDrawTime()
    {
        return preDrawTime;
    }

    public String getSeq()
    {
        return seq;
    }

    public String getStatus()
    {
        return status;
    }

    public String getTime2draw()
    {
        return time2draw;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    /**
     * Each setter stores its argument as given, including null or an empty string, and touches no
     * other field.
     */
    public void setAppsUpdate(String appsUpdate)
    {
        this.appsUpdate = appsUpdate;
    }

    /**
     * Keeps the caller's ExtraInfo object itself, so later edits by the caller are visible through
     * this row.
     */
    public void setExtraInfo(ExtraInfo extraInfo)
    {
        this.extraInfo = extraInfo;
    }

    /**
     * Any long is accepted; nothing checks that the id is positive or unique.
     */
    public void setId(long id)
    {
        this.id = id;
    }

    public void setLastModifiedTime(String lastModifiedTime)
    {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setNextBetAmount(String nextBetAmount)
    {
        this.nextBetAmount = nextBetAmount;
    }

    public void setNextDeadLine(String nextDeadLine)
    {
        this.nextDeadLine = nextDeadLine;
    }

    public void setNextDrawAnimal(String nextDrawAnimal)
    {
        this.nextDrawAnimal = nextDrawAnimal;
    }

    public void setNextDrawDate(String nextDrawDate)
    {
        this.nextDrawDate = nextDrawDate;
    }

    public void setNextDrawKei(String nextDrawKei)
    {
        this.nextDrawKei = nextDrawKei;
    }

    public void setNextFirstPrize(String nextFirstPrize)
    {
        this.nextFirstPrize = nextFirstPrize;
    }

    public void setNextSpecialPrize(String nextSpecialPrize)
    {
        this.nextSpecialPrize = nextSpecialPrize;
    }

    public void setPreAwardPrize1(String preAwardPrize1)
    {
        this.preAwardPrize1 = preAwardPrize1;
    }

    public void setPreAwardPrize2(String preAwardPrize2)
    {
        this.preAwardPrize2 = preAwardPrize2;
    }

    public void setPreAwardPrize3(String preAwardPrize3)
    {
        this.preAwardPrize3 = preAwardPrize3;
    }

    public void setPreAwardPrizeUnit1(String preAwardPrizeUnit1)
    {
        this.preAwardPrizeUnit1 = preAwardPrizeUnit1;
    }

    public void setPreAwardPrizeUnit2(String preAwardPrizeUnit2)
    {
        this.preAwardPrizeUnit2 = preAwardPrizeUnit2;
    }

    public void setPreAwardPrizeUnit3(String preAwardPrizeUnit3)
    {
        this.preAwardPrizeUnit3 = preAwardPrizeUnit3;
    }

    public void setPreBetAmount(String preBetAmount)
    {
        this.preBetAmount = preBetAmount;
    }

    public void setPreDrawAnimal(String preDrawAnimal)
    {
        this.preDrawAnimal = preDrawAnimal;
    }

    public void setPreDrawDate(String preDrawDate)
    {
        this.preDrawDate = preDrawDate;
    }

    public void setPreDrawFiveAttrResult(String preDrawFiveAttrResult)
    {
        this.preDrawFiveAttrResult = preDrawFiveAttrResult;
    }

    public void setPreDrawKei(String preDrawKei)
    {
        this.preDrawKei = preDrawKei;
    }

    public void setPreDrawResult(String preDrawResult)
    {
        this.preDrawResult = preDrawResult;
    }

    public void setPreDrawTime(String preDrawTime)
    {
        this.preDrawTime = preDrawTime;
    }

    public void setSeq(String seq)
    {
        this.seq = seq;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public void setTime2draw(String time2draw)
    {
        this.time2draw = time2draw;
    }

    /**
     * Any int is accepted; nothing compares it with an earlier value.
     */
    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }
}
