package hk.braderix.m6.obj.layout;

import java.util.List;
import java.util.Map;

/**
 * The odds tables by name.
 */
public class ODDSLayout
{
	public Map<String, List<OddsItem>> odds;
}
