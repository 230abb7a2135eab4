package app.bingo.calc;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class DrawParser {
	public static String totalScoreKey = "TOTAL_SCORE";

	/**
	 * Records are separated by "<X>" and each number is wrapped in angle brackets. For example,
	 * "<5><12><X><7><X>" gives ["5,12", "7"]. Empty input returns null.
	 */
	public String[] parseRecords(String records) {
		if (StringUtils.isEmpty(records)) {
			return null;
		}

		String temp = records.replaceAll("<X>", "X");
		temp = temp.endsWith("X") ? temp.substring(0, temp.lastIndexOf("X")) : temp;
		String[] recordsArray = temp.split("X");
		for (int i = 0; i < recordsArray.length; i++) {
			String record = recordsArray[i];
			record = record.replaceAll("><", ",");
			record = record.replaceAll("<", "");
			record = record.replaceAll(">", "");
			recordsArray[i] = record;
		}

		return recordsArray;
	}

	private LabelRing cycleTable;

	/**
	 * drawNumbers holds comma-separated draw numbers, and each must index the cycle table. X and
	 * TOTAL_SCORE are always set; T3 and T are set only when there are at least six numbers.
	 */
	public Map<String, String> analyze(String drawNumbers, int cycle) {
		Map<String, String> map = new HashMap<String, String>();

		if (StringUtils.isEmpty(drawNumbers)) {
			return map;
		}

		// init
		if (cycleTable == null) {
			cycleTable = new LabelRing("", cycle);
		}

		// The table is cached and rebuilt only when the cycle changes.
		if (cycleTable.getCursor() != cycle) {
			cycleTable = new LabelRing("", cycle);
		}
		String[] table = cycleTable.getLabels();
		
		// analyze draw numbers
		String numbersCode = "";
		String[] numberList = drawNumbers.split(",");
		for (int i=0; i<numberList.length; i++) {
			numbersCode += table[Integer.parseInt(numberList[i])];
			if (i != numberList.length-1) {
				numbersCode += ",";
			}
		}
		map.put("X", numbersCode);
		
		// derive total score
		drawNumbers = numberList.length < 7 ? DrawNumberUtils.sortCommaNumbers(drawNumbers) : DrawNumberUtils.sortFirstSixKeepLast(drawNumbers);
		numberList = drawNumbers.split(",");
		int totalScore = 0;
		for (int i=0; i<numberList.length; i++) {
			int n = Integer.parseInt(numberList[i]);
			totalScore += n;
		}
		map.put(totalScoreKey, totalScore+"");
		
		if (numberList == null || numberList.length < 6) {
			return map;
		}
		
		// only first six numbers will be derived
		String firstSix = "";
		for (int i=0; i<numberList.length; i++) {
			firstSix += numberList[i];
			if (i == 5) {
				break;
			}
			firstSix += ",";
		}
		String sortedFirstSix = DrawNumberUtils.sortCommaNumbers(firstSix);
		
		String t = "";
		String t3 = "";
		numberList = sortedFirstSix.split(",");
		// For 3,14,25,31,42,49 the last digits give pairs 34,45,51,12,29 and T3 "512". T sorts the
		// pairs as numbers, so a pair like "05" becomes 5.
		for (int i=0; i<numberList.length - 1; i++) {
			int first = Integer.parseInt(numberList[i]) % 10;
			int second = Integer.parseInt(numberList[i+1]) % 10;

			// only 3rd, 4th, and 5th
			if (i > 1 && i < 5) {
				t3 += first;
			}
			t += first;
			t += second;
			// last one no comma
			if (i != numberList.length - 2) {
				t += ",";
			}
		}

		t = DrawNumberUtils.sortCommaNumbers(t);
		map.put("T3", t3);
		map.put("T", t);

		return map;
	}
}
