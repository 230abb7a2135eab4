package hk.braderix.m6.obj;

import java.util.List;

/**
 * One live drawing frame: game, sequence, status, seconds to the draw and the numbers so far.
 */
public class Drawing_INPUT
{
	public String gameName;
	public String seq;
	public String status;
	public String time2drawSec;
	public List<String> numList;
}
