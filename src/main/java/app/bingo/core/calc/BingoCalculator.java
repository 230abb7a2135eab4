/*
 * Counts, for each requested key, how many combinations can be formed from a results string that
 * the shared DrawParser splits into groups, each group being a comma-separated list of entries.
 * Each public ...ByKeys method turns a comma-separated key list into a presence map through
 * parseKeys and hands it to its counting method. The counting methods size each group, then sum
 * sizes, multiply sizes across distinct groups, or call Combinatorics.combinations when there is
 * one group. Only keys present in the map get an entry in the returned map, so an empty key list
 * yields an empty map.
 */
package app.bingo.core.calc;

import app.bingo.calc.Combinatorics;
import app.bingo.calc.DrawParser;
import hk.braderix.m6.db.InputRecordRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BingoCalculator
{
	/**
	 * Every call that parses results goes through this one instance via parseGroups.
	 */
	private DrawParser parser = new DrawParser();
	
	private String[] parseGroups(String input) {
		// Callers treat a null result as having no groups and return an empty map.
		return parser.parseRecords(input);
	} // end parseGroups
	
	/**
	 * With one group, count is the number of picks drawn from that group. Otherwise the method
	 * sums the product of sizes over every pair (count 2) or triple (count 3) of distinct groups
	 * and needs at least count groups. Example: sizes 2, 3, 4 give 2*3*4 = 24 for triples.
	 */
	private long countCombinations(String[] groups, List<List<String>> numGroups, long count) {
		long total = 0;
		
		// A single group is counted by choosing count entries from within it; with fewer entries
		// than count the total stays 0.
		if (groups.length == 1) {
			long size = numGroups.get(0).size();
			if (size >= count) {
				total = Combinatorics.combinations(size, count);
			}
		} else if (groups.length >= count) {
			// The bounds leave room for the later indexes, so i, j and k rise strictly and each
			// set of distinct groups is visited once; for count 2 the j bound is groups.length.
			// Example: sizes 2, 3 and 4 with count 2 give 2*3 + 2*4 + 3*4 = 26.
			for (int i = 0; i < groups.length - (count -1); i++) {
				for (int j = i + 1; j < groups.length - (count -2); j++) {
					if (count == 2) {
						total += numGroups.get(i).size() * numGroups.get(j).size();
						// For count 2 the k loop is skipped, so pairs are not extended into
						// triples.
						continue;
					}
					for (int k = j + 1; k < groups.length; k++) {
						total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size();
					}
				}
			}
		}		
		return total;
	} // end countCombinations	

	/**
	 * Builds a set-like map from a comma-separated key list: entries are trimmed, blank entries
	 * are dropped and duplicates collapse into one key. Values are the empty string because
	 * callers only test whether get returns non-null. Example: "a, ,b,a" gives keys a and b; a
	 * null or empty string gives an empty map.
	 */
	private Map<String, String> parseKeys(String keys) {
		Map<String, String> map = new HashMap<>();
		if (!StringUtils.isEmpty(keys)) {
			String[] keyArray = keys.split(",");
			for (int i = 0; i < keyArray.length; i++) {
				String key = keyArray[i].trim();
				if (!StringUtils.isEmpty(key)) {
					map.put(key, StringUtils.EMPTY);
				}
			}
		}
		return map;
	} // end parseKeys
	
	public Map<String, Long> countStarsByKeys(String keys, String results) {
		// The map built here is new for each call, so countStars never sees a map the caller still
		// holds.
		Map<String, String> keysMap = parseKeys(keys);
		return countStars(keysMap, results);
	} // end countStarsByKeys
	
	public Map<String, Long> countStars(Map<String, String> keys, String results) {
		// Example: groups of sizes 2, 3 and 4 with all four star keys requested give ONE_STAR 9,
		// TWO_STAR 26, THREE_STAR 24 and FOUR_STAR 0, because fewer than four groups exist.
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups = parseGroups(results);
		if (groups != null) {
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				// String.split drops trailing empty strings, so "1,2," gives two entries, and a
				// group without commas counts as one entry.
				String[] nums = groups[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			long total = 0;
			
			// Keys are tested by presence only; the map values are never read.
			if (keys.get(InputRecordRow.ONE_STAR) != null) {
				// ONE_STAR is the number of entries across all groups.
				for (int i = 0; i < groups.length; i++) {
					total += numGroups.get(i).size();
				}
				
				countMap.put(InputRecordRow.ONE_STAR, total);
			}		
			
			if (keys.get(InputRecordRow.TWO_STAR) != null) {
				// Each later key resets total, so one count never carries into the next.
				total = 0;
				
				// With one group, pairs come from within it; with several groups each pair takes
				// one entry from each of two distinct groups, and entries of the same group are
				// never paired.
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 2) {
						total = Combinatorics.combinations(size, 2);
					}
				} else if (groups.length >= 2) {
					for (int i = 0; i < groups.length - 1; i++) {
						for (int j = i + 1; j < groups.length; j++) {
							total += numGroups.get(i).size() * numGroups.get(j).size();
						}
					}
				}
				countMap.put(InputRecordRow.TWO_STAR, total);
			}
			
			if (keys.get(InputRecordRow.THREE_STAR) != null) {
				total = 0;
				
				// Triples follow the same rule; with exactly two groups neither branch applies and
				// the count is 0.
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 3) {
						total = Combinatorics.combinations(size, 3);
					}
				} else if (groups.length >= 3) {
					for (int i = 0; i < groups.length - 2; i++) {
						for (int j = i + 1; j < groups.length - 1; j++) {
							for (int k = j + 1; k < groups.length; k++) {
								total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size();
							}
						}
					}
				}				
				countMap.put(InputRecordRow.THREE_STAR, total);
			}
			
			if (keys.get(InputRecordRow.FOUR_STAR) != null) {
				total = 0;
				
				// FOUR_STAR needs one group of at least four entries or at least four groups;
				// otherwise it stays 0.
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 4) {
						total = Combinatorics.combinations(size, 4);
					}
				} else if (groups.length >= 4) {
					for (int i = 0; i < groups.length - 3; i++) {
						for (int j = i + 1; j < groups.length - 2; j++) {
							for (int k = j + 1; k < groups.length - 1; k++) {
								for (int l = k + 1; l < groups.length; l++) {
									// Example: sizes 1, 2, 3 and 4 form one quadruple, giving
									// 1*2*3*4 = 24.
									total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size() * numGroups.get(l).size();
								}
							}
						}
					}
				}
				
				countMap.put(InputRecordRow.FOUR_STAR, total);
			}
		}
		
		return countMap;
	} // end countStars
	
	//Alternative
	public Map<String, Long> countStarsByKeysAlt(String keys, String results) {
		// The map built here is new for each call.
		Map<String, String> keysMap = parseKeys(keys);
		return countStarsAlt(keysMap, results);
	} // end countStarsByKeysAlt
	
	public Map<String, Long> countStarsAlt(Map<String, String> keys, String results) {
		// Computes the same counts as countStars by the same steps.
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups = parseGroups(results);
		if (groups != null) {
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				String[] nums = groups[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			long total = 0;
			
			if (keys.get(InputRecordRow.ONE_STAR) != null) {
				for (int i = 0; i < groups.length; i++) {
					total += numGroups.get(i).size();
				}
				
				countMap.put(InputRecordRow.ONE_STAR, total);
			}		
			
			if (keys.get(InputRecordRow.TWO_STAR) != null) {
				total = 0;
				
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 2) {
						total = Combinatorics.combinations(size, 2);
					}
				} else if (groups.length >= 2) {
					for (int i = 0; i < groups.length - 1; i++) {
						for (int j = i + 1; j < groups.length; j++) {
							total += numGroups.get(i).size() * numGroups.get(j).size();
						}
					}
				}
				countMap.put(InputRecordRow.TWO_STAR, total);
			}
			
			if (keys.get(InputRecordRow.THREE_STAR) != null) {
				total = 0;
				
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 3) {
						total = Combinatorics.combinations(size, 3);
					}
				} else if (groups.length >= 3) {
					for (int i = 0; i < groups.length - 2; i++) {
						for (int j = i + 1; j < groups.length - 1; j++) {
							for (int k = j + 1; k < groups.length; k++) {
								total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size();
							}
						}
					}
				}				
				countMap.put(InputRecordRow.THREE_STAR, total);
			}
			
			if (keys.get(InputRecordRow.FOUR_STAR) != null) {
				total = 0;
				
				if (groups.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 4) {
						total = Combinatorics.combinations(size, 4);
					}
				} else if (groups.length >= 4) {
					for (int i = 0; i < groups.length - 3; i++) {
						for (int j = i + 1; j < groups.length - 2; j++) {
							for (int k = j + 1; k < groups.length - 1; k++) {
								for (int l = k + 1; l < groups.length; l++) {
									total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size() * numGroups.get(l).size();
								}
							}
						}
					}
				}
				
				countMap.put(InputRecordRow.FOUR_STAR, total);
			}
		}
		
		return countMap;
	} // end countStarsAlt
	
	//Alternative
		public Map<String, Long> countStarsByKeysB(String keys, String results) {
			// The map built here is new for each call.
			Map<String, String> keysMap = parseKeys(keys);
			return countStarsB(keysMap, results);
		} // end countStarsByKeysB
		
		public Map<String, Long> countStarsB(Map<String, String> keys, String results) {
			// Computes the same counts as countStars by the same steps.
			Map<String, Long> countMap = new HashMap<>();
			
			String[] groups = parseGroups(results);
			if (groups != null) {
				List<List<String>> numGroups = new ArrayList<>();
				for (int i = 0; i < groups.length; i++) {
					List<String> numGroup = new ArrayList<>();
					numGroups.add(numGroup);
					String[] nums = groups[i].split(",");
					for (int j = 0; j < nums.length; j++) {
						numGroup.add(nums[j]);
					}
				}
				
				long total = 0;
				
				if (keys.get(InputRecordRow.ONE_STAR) != null) {
					for (int i = 0; i < groups.length; i++) {
						total += numGroups.get(i).size();
					}
					
					countMap.put(InputRecordRow.ONE_STAR, total);
				}		
				
				if (keys.get(InputRecordRow.TWO_STAR) != null) {
					total = 0;
					
					if (groups.length == 1) {
						long size = numGroups.get(0).size();
						if (size >= 2) {
							total = Combinatorics.combinations(size, 2);
						}
					} else if (groups.length >= 2) {
						for (int i = 0; i < groups.length - 1; i++) {
							for (int j = i + 1; j < groups.length; j++) {
								total += numGroups.get(i).size() * numGroups.get(j).size();
							}
						}
					}
					countMap.put(InputRecordRow.TWO_STAR, total);
				}
				
				if (keys.get(InputRecordRow.THREE_STAR) != null) {
					total = 0;
					
					if (groups.length == 1) {
						long size = numGroups.get(0).size();
						if (size >= 3) {
							total = Combinatorics.combinations(size, 3);
						}
					} else if (groups.length >= 3) {
						for (int i = 0; i < groups.length - 2; i++) {
							for (int j = i + 1; j < groups.length - 1; j++) {
								for (int k = j + 1; k < groups.length; k++) {
									total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size();
								}
							}
						}
					}				
					countMap.put(InputRecordRow.THREE_STAR, total);
				}
				
				if (keys.get(InputRecordRow.FOUR_STAR) != null) {
					total = 0;
					
					if (groups.length == 1) {
						long size = numGroups.get(0).size();
						if (size >= 4) {
							total = Combinatorics.combinations(size, 4);
						}
					} else if (groups.length >= 4) {
						for (int i = 0; i < groups.length - 3; i++) {
							for (int j = i + 1; j < groups.length - 2; j++) {
								for (int k = j + 1; k < groups.length - 1; k++) {
									for (int l = k + 1; l < groups.length; l++) {
										total += numGroups.get(i).size() * numGroups.get(j).size() * numGroups.get(k).size() * numGroups.get(l).size();
									}
								}
							}
						}
					}
					
					countMap.put(InputRecordRow.FOUR_STAR, total);
				}
			}
			
			return countMap;
		} // end countStarsB	
	
	public Map<String, Long> countPairsTriplesByKeys(String keys, String results) {
		Map<String, String> keysMap = parseKeys(keys);
		return countPairsTriples(keysMap, results);
	} // end countPairsTriplesByKeys
	
	public Map<String, Long> countPairsTriples(Map<String, String> keys, String results) {
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups = parseGroups(results);
		if (groups != null) {
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				String[] nums = groups[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			// One triple count is computed and stored under both TWO_STAR and THREE_STAR, so the
			// two keys report the same value. Example: sizes 2, 3 and 4 give 24 for each, and two
			// groups give 0 for each.
			long total = countCombinations(groups, numGroups, 3);
			
			if (keys.get(InputRecordRow.TWO_STAR) != null) {
				countMap.put(InputRecordRow.TWO_STAR, total);
			}
			
			if (keys.get(InputRecordRow.THREE_STAR) != null) {
				countMap.put(InputRecordRow.THREE_STAR, total);
			}
		}
		
		return countMap;
	} // end countPairsTriples
	
	public Map<String, Long> countSplitStarsByKeys(String keys, String results) {
		Map<String, String> keysMap = parseKeys(keys);
		return countSplitStars(keysMap, results);
	} // end countSplitStarsByKeys	
	
	public Map<String, Long> countSplitStars(Map<String, String> keys, String results) {
		Map<String, Long> countMap = new HashMap<>();
		
		// A null or empty string returns an empty map before any splitting.
		if (StringUtils.isEmpty(results)) {
			return countMap;
		}
		
		// split takes a regex, but "<P>" holds no special characters and matches literally.
		// Exactly two parts are needed: "a<P>b" passes, "a<P>b<P>c" gives three parts, and "a<P>"
		// gives one because the trailing empty part is dropped.
		String[] parts = results.split("<P>");
		if (parts.length != 2) {
			return countMap;
		}
		
		// The part before the marker supplies the multiplier and the part after it the groups to
		// combine.
		return countCrossStars(keys, parts[0], parts[1]);
	} // end countSplitStars	
	
	/**
	 * Count 1st pick combinations crossing 2nd picks
	 */
	public Map<String, Long> countCrossStars(Map<String, String> keys, String results1, String results2) {
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups1 = parseGroups(results1);
		String[] groups2 = parseGroups(results2);
				
		// Both sides must parse; otherwise the map is empty.
		if (groups2 != null && groups1 != null) {
			// The multiplier k is the number of comma entries in the first group of results1 only;
			// any further groups there do not change it.
			int k = groups1[0].split(",").length;
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups2.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				String[] nums = groups2[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			// This removes the key from the caller's own map, so a map passed in directly loses
			// ONE_STAR; ONE_STAR never appears in the result.
			keys.remove(InputRecordRow.ONE_STAR);
			
			long total;

			// TWO_STAR is every entry of results2 times k. Example: k of 2 and groups of sizes 3
			// and 4 give 7 * 2 = 14.
			if (keys.get(InputRecordRow.TWO_STAR) != null) {
				total = 0;
				for (int i = 0; i < groups2.length; i++) {
					total += numGroups.get(i).size();
				}
				countMap.put(InputRecordRow.TWO_STAR, total * k);
			}
			
			if (keys.get(InputRecordRow.THREE_STAR) != null) {
				total = 0;
				
				// THREE_STAR counts pairs from results2 as countStars counts TWO_STAR, then
				// multiplies by k; the same example gives 3*4 * 2 = 24.
				if (groups2.length == 1) {
					long size = numGroups.get(0).size();
					if (size >= 2) {
						total = Combinatorics.combinations(size, 2);
					}
				} else if (groups2.length >= 2) {
					for (int i = 0; i < groups2.length - 1; i++) {
						for (int j = i + 1; j < groups2.length; j++) {
							total += numGroups.get(i).size() * numGroups.get(j).size();
						}
					}
				}
				
				total *= k;
				
				countMap.put(InputRecordRow.THREE_STAR, total);
			}
		}
		
		return countMap;
	} // end countCrossStars

	public Map<String, Long> countPairsByKeys(String keys, String results) {
		Map<String, String> keysMap = parseKeys(keys);
		return countPairs(keysMap, results);
	} // end countPairsByKeys
	
	public Map<String, Long> countPairs(Map<String, String> keys, String results) {
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups = parseGroups(results);
		
		if (groups != null) {
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				String[] nums = groups[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			// Only TWO_STAR is reported from this pair count; other keys are ignored.
			long total = countCombinations(groups, numGroups, 2);
			
			if (keys.get(InputRecordRow.TWO_STAR) != null) {
				countMap.put(InputRecordRow.TWO_STAR, total);
			}
		}
		
		return countMap;
	} // end countPairs

	public Map<String, Long> countPinTeByKeys(String keys, String results) {
		Map<String, String> keysMap = parseKeys(keys);
		return countPinTe(keysMap, results);
	} // end countPinTeByKeys
	
	public Map<String, Long> countPinTe(Map<String, String> keys, String results) {
		Map<String, Long> countMap = new HashMap<>();
		
		String[] groups = parseGroups(results);
		
		if (groups != null) {
			List<List<String>> numGroups = new ArrayList<>();
			for (int i = 0; i < groups.length; i++) {
				List<String> numGroup = new ArrayList<>();
				numGroups.add(numGroup);
				String[] nums = groups[i].split(",");
				for (int j = 0; j < nums.length; j++) {
					numGroup.add(nums[j]);
				}
			}
			
			// PIN_MA and TE_MA are each the number of entries across all groups, so both read the
			// same value when both are requested.
			long total = 0;
			if (keys.get(InputRecordRow.PIN_MA) != null) {
				for (int i = 0; i < groups.length; i++) {
					total += numGroups.get(i).size();
				}
				
				countMap.put(InputRecordRow.PIN_MA, total);
			}
			
			if (keys.get(InputRecordRow.TE_MA) != null) {
				total = 0;
				for (int i = 0; i < groups.length; i++) {
					total += numGroups.get(i).size();
				}
				
				countMap.put(InputRecordRow.TE_MA, total);
			}
			
		}
		
		return countMap;
	} // end countPinTe

	public Map<String, Long> countMatchingKeys(String keys, String resultsPin, String resultsTe) {
		// Each call takes its key list from a constant, so the first reads resultsPin and the
		// second resultsTe.
		Map<String, Long> pinTeKeys = countPinTeByKeys(InputRecordRow.PIN_MA, resultsPin);
		Map<String, Long> tePinKeys = countPinTeByKeys(InputRecordRow.TE_MA, resultsTe);
		
		// The map is empty when resultsTe does not parse; otherwise its TE_MA count is merged in,
		// so one map holds both counts.
		if (!tePinKeys.isEmpty()) {
			Long count = tePinKeys.get(InputRecordRow.TE_MA);
			pinTeKeys.put(InputRecordRow.TE_MA, count);
		}
		
		Map<String, Long> countMap = new HashMap<>();
		
		if (!StringUtils.isEmpty(keys)) {		
			// Unlike parseKeys, entries here are not trimmed, so " x" does not match key x.
			String array[] = keys.split(",");
			for (int i = 0; i < array.length; i++) {
				// Using remove rather than get reports a key repeated in the list only once, since
				// the second lookup returns null.
				Long count = pinTeKeys.remove(array[i]);
				if (count != null) {
					countMap.put(array[i], count);
				}
			}
		}
		return countMap;
	}
	
} // end BingoCalculator
