/*
 * Groups a list of MineAnalysisUpInfo records under a single time value.
 */
package com.minevex.touba.bean.response;

import java.util.List;

public class MineAnalysisUperInfo{

	public String time;
	public List<MineAnalysisUpInfo> list;
}
