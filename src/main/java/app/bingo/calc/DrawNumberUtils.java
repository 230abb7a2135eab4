/*
 * Static helpers that reorder comma-separated draw numbers and turn a six- or seven-number draw
 * into two-digit pairs built from last digits. For a seven-number draw, the seventh number is
 * treated apart: pairing drops it, and the keep-last sorts leave it at the end. Every method is
 * static synchronized, so calls from different threads run one at a time on the class lock.
 */
package app.bingo.calc;

import hk.braderix.m6.obj.DrawNumWuxing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DrawNumberUtils {
	public static synchronized List<String> splitToPairs(String drawNumbers, boolean sort) {
		List<Integer> nums = ListUtils.splitIntList(drawNumbers);
		
		return listToPairs(nums, sort);
	}
	
	/**
	 * Only lists of exactly six or seven numbers give pairs; any other size, or an empty list,
	 * gives an empty list. Example: [12,5,33,21,40,8,17] drops 17 and sorts to [5,8,12,21,33,40],
	 * giving pairs 58,82,21,13,30, which sort as strings to 13,21,30,58,82.
	 */
	public static synchronized List<String> listToPairs(List<Integer> nums, boolean sort) {
		List<String> pairs = new ArrayList<String>();
		if (ListUtils.isListEmpty(nums) || nums.size() < 6 || nums.size() > 7) {
			return pairs;
		}
		
		List<Integer> tmpList = new ArrayList<Integer>(nums);
		// cut extra
		int totalSize = tmpList.size(); 
		if (totalSize == 7) {
			tmpList.remove(6);
			Collections.sort(tmpList);
		} else if (totalSize == 6) {
			Collections.sort(tmpList);
		}
		
		totalSize = tmpList.size();
		for (int i=0; i< totalSize - 1; i++){
			int a = tmpList.get(i) % 10;
			int b = tmpList.get(i+1) % 10;
			pairs.add(""+a+b);  // combine
		}
		
		if (sort) {
			Collections.sort(pairs);
		}
		
		return pairs;
	}
	
	/**
	 * Example: "12,3,7" becomes "3,7,12", and "05" comes back as "5". An empty string or a
	 * non-numeric entry makes Integer.valueOf throw NumberFormatException.
	 */
	public static synchronized String sortCommaNumbers(String numbers) {
		if (numbers == null) {
			return numbers;
		}
		String[] nums = numbers.split(",");
		
		List<Integer> intNums = new ArrayList<Integer>();
		for (int i=0; i<nums.length; i++) {
			intNums.add(Integer.valueOf(nums[i]));
		}
		
		Collections.sort(intNums);
		String sorted = "";
		for (int i=0; i<nums.length; i++) {
			sorted += intNums.get(i);
			if(i<nums.length-1) {
				sorted += ",";
			}
		}
		
		return sorted;
	}
		
	/**
	 * The list must be mutable. Lists of any size other than seven are left as they are.
	 */
	public static synchronized void sortKeepLast(List<DrawNumWuxing> draws) {
		if (draws.size() != 7) {
			return;
		}
		
		DrawNumWuxing lastNumber = draws.remove(6);
		Collections.sort(draws);
		draws.add(lastNumber);
	}
	
	/**
	 * Example: "30,4,18,2,9,11,25" becomes "2,4,9,11,18,30,25". Strings without exactly seven
	 * entries come back unchanged.
	 */
	public static synchronized String sortFirstSixKeepLast(String numbers) {
		if (numbers == null) {
			return numbers;
		}
		String[] nums = numbers.split(",");
		if (nums.length != 7) {
			return numbers;
		}
		List<Integer> intNums = new ArrayList<Integer>();
		Integer lastNumber = Integer.valueOf(nums[nums.length-1]);
		for (int i=0; i< nums.length-1; i++) {
			intNums.add(Integer.valueOf(nums[i]));
		}
			
		Collections.sort(intNums);
		String sorted = "";
		for (int i=0; i<6; i++) {
			sorted += intNums.get(i) + ",";
		}
			
		sorted += lastNumber;
		return sorted;
	}
	
	/**
	 * The sort is by text, not by number, so "10,9,2" becomes "10,2,9".
	 */
	public static synchronized String sortStrings(String src) {
		if (StringUtils.isBlank(src)) {
			return src;
		}
		
		String[] members = src.split(",");
		// Arrays.asList is backed by the members array, so sorting the list also reorders the
		// array.
		List<String> list = Arrays.asList(members);  
		Collections.sort(list);  
		
		String sorted = "";
		for (int i=0; i<members.length; i++) {
			sorted += list.get(i);
			if (i<members.length-1) {
				sorted += ",";
			}
		}
		
		return sorted;
	}
}
