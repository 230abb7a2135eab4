/*
 * Mutable row bean for one stored input record, with every column held as a String, plus static
 * code constants for draw types, play kinds, tab indexes and star levels. compareTo orders rows by
 * the bingo column first and uses draw_type and created_date as text tie-breakers, so sorting a
 * list groups rows by outcome. created_date is read when both rows have a null bingo, or when both
 * are WIN or both LOSE with equal draw_type; draw_type is read for every WIN or LOSE pair, so rows
 * that get sorted need those fields set.
 */
package hk.braderix.m6.db;

import app.bingo.calc.core.BingoResult;

/**
 * Natural order puts rows with no bingo first, WIN rows ahead of other results and LOSE rows
 * after them; ties fall back to draw_type and created_date.
 */
public class InputRecordRow implements Comparable<InputRecordRow>
{
    /**
     * Unlike the other row beans, the id is held as text.
     */
    private String id;
    private String draw_date;
    private String draw_kei;
    private String draw_type;
    private String bingo;
    private String bingo_detail;
    private String draw;
    private String drawOptions;
    /**
     * Compared as plain text, so "10" sorts before "9" ('1' - '9' = -8); its order follows time
     * only if the stored format sorts that way.
     */
    private String created_date;
    private String comment;

    /**
     * These codes are public static but not final, so any caller can reassign them and change what
     * every row is matched against.
     */
    public static String DRAW_TYPE_SINGLE = "s";
    public static String DRAW_TYPE_BANKER = "b";
    public static String DRAW_TYPE_MULTI = "m";
    public static String DRAW_TYPE_SMART = "sm";

    public static final String PIN_TE = "PT";
    public static String PIN_MA = "P";
    public static String TE_MA = "T";
    public static final String TIAN_DI = "TD";
    public static final String THREE_IN_THREE = "3";
    public static final String TWO_IN_TWO = "2";
    public static final String KONG_HAO = "K";
    public static final String TE3WEI = "T3";
    public static final String XIAO = "X";
    public static final String TAI_HAO = "T";

    public static int TAB_TIAN = 0;
    public static int TAB_DI = 1;

    public static String ONE_STAR = "1";
    public static String TWO_STAR = "2";
    public static String THREE_STAR = "3";
    public static String FOUR_STAR = "4";

    /**
     * Static, so one value is shared by every row and every caller rather than stored per record.
     */
    public static String inputType;


    public String getBingo()
    {
        return bingo;
    }

    public String getBingo_detail()
    {
        return bingo_detail;
    }

    public String getComment()
    {
        return comment;
    }

    public String getCreated_date()
    {
        return created_date;
    }

    public String getDraw()
    {
        return draw;
    }

    public String getDrawOptions()
    {
        return drawOptions;
    }

    public String getDraw_date()
    {
        return draw_date;
    }

    public String getDraw_kei()
    {
        return draw_kei;
    }

    public String getDraw_type()
    {
        return draw_type;
    }

    public String getId()
    {
        return id;
    }

    public void setBingo(String bingo)
    {
        this.bingo = bingo;
    }

    public void setBingo_detail(String bingo_detail)
    {
        this.bingo_detail = bingo_detail;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public void setCreated_date(String created_date)
    {
        this.created_date = created_date;
    }

    public void setDraw(String draw)
    {
        this.draw = draw;
    }

    public void setDrawOptions(String drawOptions)
    {
        this.drawOptions = drawOptions;
    }

    public void setDraw_date(String draw_date)
    {
        this.draw_date = draw_date;
    }

    public void setDraw_kei(String draw_kei)
    {
        this.draw_kei = draw_kei;
    }

    public void setDraw_type(String draw_type)
    {
        this.draw_type = draw_type;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    @Override
    public int compareTo(InputRecordRow inputRecordRow)
    {
        // This checks that both bingo values are null by reference, then orders the pair by
        // created_date alone.
        if(null == bingo && bingo == inputRecordRow.getBingo())
        {
            return created_date.compareTo(inputRecordRow.getCreated_date());
        }
        // A null bingo sorts ahead of any non-null one.
        if(null == bingo)
        {
            return -1;
        }
        if(null == inputRecordRow.getBingo())
        {
            return 1;
        }
        // Stays 0 when this row's bingo is neither WIN nor LOSE, so such a row ties with every row
        // whose bingo is non-null.
        int compare = 0;
        // WIN sorts before any other non-null bingo. Two WIN rows compare draw_type as text,
        // then created_date.
        if(bingo.equals(BingoResult.WIN))
        {
            if(bingo.equals(inputRecordRow.getBingo()))
            {
                // draw_type codes compare as text: "b" < "m" < "s" < "sm", so DRAW_TYPE_BANKER
                // rows come first, then DRAW_TYPE_MULTI, DRAW_TYPE_SINGLE and DRAW_TYPE_SMART
                // within the same outcome.
                compare = draw_type.compareTo(inputRecordRow.getDraw_type());
                if(0 == compare)
                {
                    compare = created_date.compareTo(inputRecordRow.getCreated_date());
                }
            }
            else
            {

                compare = -1;
            }
        }
        else if(bingo.equals(BingoResult.LOSE))
        {
            // A LOSE pair compares draw_type then created_date; against any other non-null bingo
            // this row goes after.
            if(bingo.equals(inputRecordRow.getBingo()))
            {
                // Same text order of draw_type as in the WIN branch, and created_date must be
                // non-null when the types match.
                compare = draw_type.compareTo(inputRecordRow.getDraw_type());
                if(0 == compare)
                {
                    compare = created_date.compareTo(inputRecordRow.getCreated_date());
                }
            }
            else
            {
                compare = 1;
            }
        }
        // Result follows the Comparable sign rule: negative puts this row first, positive puts it
        // after, zero is a tie.
        return compare;
    }
}
