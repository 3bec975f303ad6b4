package net.posprinter.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.util.HashMap;

import jxl.Sheet;
import jxl.Workbook;

public class ReadExcel {


    /**
     * function of how to read a excel file
     * @param v Context
     * @param field file path excel(.xls) form
     * @param SheetNumber index of the sheet to read
     * @return the map of the file, the key is the first cell of each column,
     * values are the strings of the remaining cells of that column
     */
    public static HashMap<String, String[]> readExcel(Context v, String field, int SheetNumber) {
        // Stays null when the path is not .xls or reading fails, so callers must check for null.
        HashMap<String, String[]> map = null;
        if (field.endsWith(".xls")) {

            Workbook workbook = null;
            try (FileInputStream in = new FileInputStream(field)) {

                workbook = Workbook.getWorkbook(in);
                Log.d("read excel", "the num of sheets is " + workbook.getNumberOfSheets());
                workbook.getSheetNames();

                Sheet sheet = workbook.getSheet(SheetNumber);
                int rows = sheet.getRows();
                int cols = sheet.getColumns();

                Log.d("read excel", "the name of selected sheet is " + sheet.getName());
                Log.d("read excel", "total rows is " + rows);
                Log.d("read excel", "total cols is " + cols);


                map = new HashMap<String, String[]>();
                // Row 0 holds the key for each column; duplicate header texts overwrite earlier
                // columns.
                for (int ii = 0; ii < cols; ii++) {
                    String key;
                    String value[];
                    key = sheet.getCell(ii, 0).getContents();
                    // One slot per data row, e.g. 5 rows give arrays of 4; a sheet with 0 rows
                    // makes this negative and throws, leaving map empty.
                    value = new String[rows - 1];


                    for (int jj = 1; jj < rows; jj++) {

                        value[jj - 1] = sheet.getCell(ii, jj).getContents();

                    }
                    map.put(key, value);
                }
            } catch (Exception e) {
                System.out.println(e);
            } finally {
                if (workbook != null) {
                    workbook.close();
                }
            }
        } else {
            Toast.makeText(v, "非xls文件!", Toast.LENGTH_SHORT).show();
        }
        return map;
    }

    HashMap<String, String[]> map;

    String[] value;

    /**
     * get the SheetsNames froma selected excel(.xls) form file
     * @param v Context
     * @param field the file path
     * @return SheetNames
     */
    public static String[] getExcelSheetName(Context v, String field) {
        // Null on a non-.xls path or any read failure.
        String[] k = null;
        if (field.endsWith(".xls")) {
            try (FileInputStream in = new FileInputStream(field)) {

                Workbook workbook = Workbook.getWorkbook(in);
                Log.d("read excel", "the num of sheets is " + workbook.getNumberOfSheets());
                k = workbook.getSheetNames();
                workbook.close();



            } catch (Exception e) {
                System.out.println(e);
            }


        } else {
            Toast.makeText(v, "非xls文件!", Toast.LENGTH_SHORT).show();
        }

        return k;


    }

    String title = "";

}
