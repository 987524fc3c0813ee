/*
 * Orders Row objects by one named field, either as whole numbers or as text, so that a standard
 * Comparator-based sort can order rows.
 */
package com.welmedor.framework.vo;

import java.util.Comparator;

public class DataSetComparator implements Comparator
{
    private String sFieldName = null;
    private int iFieldType = 1;

    public DataSetComparator(String sFieldName, int iFieldType)
    {
        this.sFieldName = sFieldName;
        this.iFieldType = iFieldType;
    }

    public int compare(Object o1, Object o2)
    {
        int iResult = 0;
        Row row1 = (Row) o1;
        Row row2 = (Row) o2;

        // Type 1 parses both field values as int, with a missing field read as "0"; for example 7
        // and 12 give -5, so the first row sorts earlier. Any other type compares the strings,
        // with a missing field read as empty.
        if (iFieldType == 1)
        {
            int value1 = new Integer(row1.getString(sFieldName, "0")).intValue();
            int value2 = new Integer(row2.getString(sFieldName, "0")).intValue();
            iResult = value1 - value2;
        } else
        {
            String value1 = row1.getString(sFieldName, "");
            String value2 = row2.getString(sFieldName, "");
            iResult = value1.compareTo(value2);
        }

        return iResult;
    }
}
