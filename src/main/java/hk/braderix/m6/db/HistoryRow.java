/*
 * Mutable row bean for one stored draw, with private String fields apart from a Long id, each
 * exposed by a plain getter and setter listed alphabetically. No value is parsed or checked, so
 * dates, results and amounts stay raw text, and a field that was never set reads back null. Seven
 * numbered prize slots each pair an amount string with a unit string.
 */
package hk.braderix.m6.db;

public class HistoryRow
{
    /**
     * Boxed Long, so it can be null; unboxing it to a long without a check throws
     * NullPointerException.
     */
    private Long id;
    private String drawDate;
    private String drawKei;
    private String drawResult;
    private String drawFiveAttrResult;
    private String animal;
    /**
     * Slots 1 to 7 each pair a prize with its unit; they are set independently, so nothing keeps a
     * pair matched or requires lower slots to be filled first.
     */
    private String awardPrize1;
    private String awardPrizeUnit1;
    private String awardPrize2;
    private String awardPrizeUnit2;
    private String awardPrize3;
    private String awardPrizeUnit3;
    private String awardPrize4;
    private String awardPrizeUnit4;
    private String awardPrize5;
    private String awardPrizeUnit5;
    private String awardPrize6;
    private String awardPrizeUnit6;
    private String awardPrize7;
    private String awardPrizeUnit7;
    /**
     * Raw text like the prize fields; any sum or comparison must parse it first.
     */
    private String betAmount;
    private String lastModifiedTime;

    /**
     * Getters return the stored reference as is, with no default, so an unset field yields null.
     */
    public String getAnimal()
    {
        return animal;
    }

    public String getAwardPrize1()
    {
        return awardPrize1;
    }

    public String getAwardPrize2()
    {
        return awardPrize2;
    }

    public String getAwardPrize3()
    {
        return awardPrize3;
    }

    public String getAwardPrize4()
    {
        return awardPrize4;
    }

    public String getAwardPrize5()
    {
        return awardPrize5;
    }

    public String getAwardPrize6()
    {
        return awardPrize6;
    }

    public String getAwardPrize7()
    {
        return awardPrize7;
    }

    public String getAwardPrizeUnit1()
    {
        return awardPrizeUnit1;
    }

    public String getAwardPrizeUnit2()
    {
        return awardPrizeUnit2;
    }

    public String getAwardPrizeUnit3()
    {
        return awardPrizeUnit3;
    }

    public String getAwardPrizeUnit4()
    {
        return awardPrizeUnit4;
    }

    public String getAwardPrizeUnit5()
    {
        return awardPrizeUnit5;
    }

    public String getAwardPrizeUnit6()
    {
        return awardPrizeUnit6;
    }

    public String getAwardPrizeUnit7()
    {
        return awardPrizeUnit7;
    }

    public String getBetAmount()
    {
        return betAmount;
    }

    public String getDrawDate()
    {
        return drawDate;
    }

    public String getDrawFiveAttrResult()
    {
        return drawFiveAttrResult;
    }

    public String getDrawKei()
    {
        return drawKei;
    }

    public String getDrawResult()
    {
        return drawResult;
    }

    /**
     * Returns the boxed value, which is null when setId was never called or was given null.
     */
    public Long getId()
    {
        return id;
    }

    public String getLastModifiedTime()
    {
        return lastModifiedTime;
    }

    /**
     * Setters store their argument unchanged, null included, and affect no other field.
     */
    public void setAnimal(String animal)
    {
        this.animal = animal;
    }

    public void setAwardPrize1(String awardPrize1)
    {
        this.awardPrize1 = awardPrize1;
    }

    public void setAwardPrize2(String awardPrize2)
    {
        this.awardPrize2 = awardPrize2;
    }

    public void setAwardPrize3(String awardPrize3)
    {
        this.awardPrize3 = awardPrize3;
    }

    public void setAwardPrize4(String awardPrize4)
    {
        this.awardPrize4 = awardPrize4;
    }

    public void setAwardPrize5(String awardPrize5)
    {
        this.awardPrize5 = awardPrize5;
    }

    public void setAwardPrize6(String awardPrize6)
    {
        this.awardPrize6 = awardPrize6;
    }

    public void setAwardPrize7(String awardPrize7)
    {
        this.awardPrize7 = awardPrize7;
    }

    public void setAwardPrizeUnit1(String awardPrizeUnit1)
    {
        this.awardPrizeUnit1 = awardPrizeUnit1;
    }

    public void setAwardPrizeUnit2(String awardPrizeUnit2)
    {
        this.awardPrizeUnit2 = awardPrizeUnit2;
    }

    public void setAwardPrizeUnit3(String awardPrizeUnit3)
    {
        this.awardPrizeUnit3 = awardPrizeUnit3;
    }

    public void setAwardPrizeUnit4(String awardPrizeUnit4)
    {
        this.awardPrizeUnit4 = awardPrizeUnit4;
    }

    public void setAwardPrizeUnit5(String awardPrizeUnit5)
    {
        this.awardPrizeUnit5 = awardPrizeUnit5;
    }

    public void setAwardPrizeUnit6(String awardPrizeUnit6)
    {
        this.awardPrizeUnit6 = awardPrizeUnit6;
    }

    public void setAwardPrizeUnit7(String awardPrizeUnit7)
    {
        this.awardPrizeUnit7 = awardPrizeUnit7;
    }

    public void setBetAmount(String betAmount)
    {
        this.betAmount = betAmount;
    }

    public void setDrawDate(String drawDate)
    {
        this.drawDate = drawDate;
    }

    public void setDrawFiveAttrResult(String drawFiveAttrResult)
    {
        this.drawFiveAttrResult = drawFiveAttrResult;
    }

    public void setDrawKei(String drawKei)
    {
        this.drawKei = drawKei;
    }

    public void setDrawResult(String drawResult)
    {
        this.drawResult = drawResult;
    }

    /**
     * Accepts null, which clears the id.
     */
    public void setId(Long id)
    {
        this.id = id;
    }

    public void setLastModifiedTime(String lastModifiedTime)
    {
        this.lastModifiedTime = lastModifiedTime;
    }
}
