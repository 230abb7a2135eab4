/*
 * Null-tolerant helpers for testing lists and maps for emptiness and for converting between lists
 * and delimited strings. Every method is static synchronized, so calls are serialized on the class
 * lock.
 */
package app.bingo.calc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ListUtils {

    /**
     * A null list counts as empty, just like one with no elements.
     */
    public static synchronized boolean isListEmpty(List<? extends Object> list) {
        if(list == null || list.isEmpty()) return true;
        return false;
    }

    public static synchronized boolean isMapEmpty(Map<? extends Object, ? extends Object> map) {
        if(map == null || map.isEmpty()) return true;
        return false;
    }


    public static synchronized String joinList(List<? extends Object> numbers) {
        return joinListBy(numbers,",");
    }


    /**
     * Joins each element's toString with delim between them, so [1,2,3] with "-" gives "1-2-3". A
     * null or empty list gives "", and a null element throws.
     */
    public static synchronized String joinListBy(List<? extends Object> numbers, String delim) {
        StringBuffer result = new StringBuffer();
        boolean first = true;
        if(isListEmpty(numbers)) { return result.toString();}
        Iterator<? extends Object> iterator = numbers.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if(first) {
                result.append(""+next.toString());
                first = false;
            }
            else {
                result.append(delim + next.toString());
            }
        }
        return result.toString();
    }

    public static synchronized List<Integer> splitIntList(String input) {
        return splitIntListBy(input, "," );
    }

    /**
     * Spaces are removed first, delim is used as a regular expression by String.split, and blank
     * pieces are skipped. For example, " 1, ,2" gives [1, 2], while a non-integer piece throws
     * NumberFormatException.
     */
    public static synchronized List<Integer> splitIntListBy(String input, String delim) {
        List<Integer> result = new ArrayList<>();
        if(!StringUtils.isEmpty(input)) {
            input = input.replaceAll(" ", "");
            String[] numbers = input.split(delim);
            for (int i = 0; i < numbers.length; i++) {
                if(StringUtils.isEmpty(numbers[i])) continue;
                result.add(Integer.parseInt(numbers[i]));
            }
        }
        return result;
    }

    public static synchronized List<String> splitList(String input) {
        return splitListBy(input, "," );
    }

    /**
     * Same splitting rules as splitIntListBy, but the pieces are kept as strings.
     */
    public static synchronized List<String> splitListBy(String input, String delim) {
        List<String> result = new ArrayList<>();
        if(!StringUtils.isEmpty(input)) {
            input = input.replaceAll(" ", "");
            String[] numbers = input.split(delim);
            for (int i = 0; i < numbers.length; i++) {
                if(StringUtils.isEmpty(numbers[i])) continue;
                result.add(numbers[i]);
            }
        }
        return result;
    }


}
