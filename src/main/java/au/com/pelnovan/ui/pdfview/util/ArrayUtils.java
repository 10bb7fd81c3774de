package au.com.pelnovan.ui.pdfview.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtils {
    private ArrayUtils(){}

    /**
     * Deletes duplicated pages <p>
     * Example: [0,1,2,3,3,3,5,6,7,7] -> [0,1,2,3,5,6,7]
     *
     * @param inputArray Sorted array of non negative numbers
     * @return Sorted array from inputArray without duplicates
     */
    public static int[] deleteDuplicatedPages(int[] inputArray) {
        List<Integer> tmpList = new ArrayList<>();
        // Starts at -1, below any non-negative input, so the first element is always kept.
        int lastVal = -1;
        for (int currentVal : inputArray) {
            // Only adjacent repeats are dropped, so unsorted input keeps its non-adjacent
            // duplicates.
            if (lastVal != currentVal) {
                tmpList.add(currentVal);
            }
            lastVal = currentVal;
        }

        int[] outputArray = new int[tmpList.size()];
        for (int i = 0; i < tmpList.size(); i++) {
            outputArray[i] = tmpList.get(i);
        }
        return outputArray;
    }

    /**
     * Calculates array of zero based indexes for "inputArray"
     * <p>
     * Example: [0,1,2,3,3,3,5,6,7,7] -> [0,1,2,3,3,3,4,5,6,6]
     *
     * @param inputArray Sorted array of non negative numbers
     * @return A zero based sorted array of "inputArray"
     */
    public static int[] calculateIndexesInDuplicateArray(int[] inputArray) {
        int[] outputArray = new int[inputArray.length];
        int index = 0;
        // Empty input returns an empty array; writing outputArray[0] below would otherwise throw.
        if (inputArray.length == 0) {
            return outputArray;
        }
        outputArray[0] = index;
        for (int i = 1; i < inputArray.length; i++) {
            // The index grows only when the value changes, e.g. [3,3,5] gives [0,0,1], matching
            // positions in the deleteDuplicatedPages output.
            if (inputArray[i] != inputArray[i-1]) {
                index++;
            }
            outputArray[i] = index;
        }
        return outputArray;
    }

    /**
     * Prints int array
     *
     * @param inputArray Array to be printed
     * @return A string representation of "inputArray"
     */
    public static String arrayToString(int[] inputArray) {
        String outputString = "[";

        // Empty input yields "[]".
        for (int i = 0; i < inputArray.length; i++) {
            outputString += inputArray[i];
            if (i != inputArray.length - 1) {
                outputString += ",";
            }
        }
        outputString += "]";

        return outputString;
    }
}
