/*
 * Wraps jxl workbook access: it reads rows of a sheet into maps keyed by column names, optionally
 * skipping rows whose marker cell matches a filter value, and adds text cells to a writable copy.
 * The public File constructor makes a read-only instance with no writer, so addCell and
 * addCellList need an instance from one of the protected constructors. Those open a writable copy
 * either over the source path itself or at a separate destination path resolved through
 * FilePropertiesBase. release() closes the reader and then the writer, turning writer failures
 * into IllegalStateException.
 */
package com.pq.framework.util;

import com.pq.framework.common.FilePropertiesBase;
import com.pq.framework.util.excel.ExcelRead;
import com.pq.framework.util.excel.ExcelWrite;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Cell;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelUtil {
    private ExcelRead excelRead = null;
    private ExcelWrite excelWrite = null;
    protected String fileRoot = "";

    protected ExcelUtil(String filePath) throws BiffException, IOException {
        File file = new File(filePath);
        this.excelRead = new ExcelRead(file);
        try {
            // Checked WriteException is wrapped in IOException so the constructor only declares
            // BiffException and IOException.
            this.excelWrite = new ExcelWrite(excelRead.copyExcel(filePath)); // 在原文件上修改: 读入的内容写回原路径
        } catch (WriteException e) {
            throw new IOException(e);
        }
    }

    /**
     * Function in ExcelUtil: (读操作)
     *
     * @param file
     */
    public ExcelUtil(File file) throws BiffException, IOException {
        this.excelRead = new ExcelRead(file);
    }

    /**
     * Description： (复制出一个新的文件后再操作，避免源文件被改动)
     *
     * @param srcPath 源文件路径
     * @param desPath 复制后的文件路径
     * @throws IOException
     * @throws BiffException
     */
    protected ExcelUtil(String srcPath, String desPath) throws BiffException, IOException {
        // Both the source and destination paths go through FilePropertiesBase.getRootPath, unlike
        // the single-path constructor, which uses its path as given.
        File file = new File(FilePropertiesBase.getRootPath(srcPath));
        this.excelRead = new ExcelRead(file);
        try {
            this.excelWrite = new ExcelWrite(excelRead.copyExcel(FilePropertiesBase.getRootPath(desPath)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /***
     * Function：readExcelData (读取excel表格数据，返回数据表)
     *
     * @param paramMap
     *            key 键名 value 对应excel第几列
     * @param verifyTagMap
     *            key 验证列名 value:验证值，命中任一验证值的行被跳过
     * @return 数据表
     */
    public List<Map<String, String>> readExcelData(String sheetName, int startRow,
                                                   Map<String, Integer> paramMap, Map<String, String> verifyTagMap) {
        Iterator<Map.Entry<String, Integer>> iter = null;
        Iterator<Map.Entry<String, String>> iterVerify = null;
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        // Rows from startRow inclusive up to the sheet's row count are read; a startRow at or
        // beyond that count yields an empty list.
        int rows = excelRead.getRows(sheetName);
        for (int rowNum = startRow; rowNum < rows; rowNum++) {
            // A null verifyTagMap turns filtering off, and every row is kept.
            if (verifyTagMap != null) {
                iterVerify = verifyTagMap.entrySet().iterator();
                boolean matchVerify = false;
                while (iterVerify.hasNext()) {
                    Map.Entry<String, String> entry = iterVerify.next();
                    String tagKey = entry.getKey();
                    String tagValue = entry.getValue();
                    // Each filter key is resolved to a column through paramMap, so filter keys
                    // name entries of paramMap rather than columns directly.
                    Cell tagCell = excelRead.readCell(sheetName, paramMap.get(tagKey), rowNum);
                    // Null contents are compared as "", so a filter value of "" skips blank rows;
                    // for example {status:"0"} drops every row whose status column reads exactly
                    // "0".
                    String tag = tagCell.getContents() == null ? "" : tagCell.getContents();
                    if (tagValue.equals(tag)) {
                        matchVerify = true;
                        break;
                    }
                }
                if (matchVerify) {
                    continue;
                }

            }
            // Each kept row gets its own map holding the raw cell text for every paramMap entry;
            // rows are not trimmed or typed.
            HashMap<String, String> map = new HashMap<String, String>();
            iter = paramMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Integer> entry = iter.next();
                String dataKey = entry.getKey();
                Integer columNum = entry.getValue();
                Cell cell = excelRead.readCell(sheetName, columNum, rowNum);
                // Unlike getCell, there is no null check on the cell here.
                map.put(dataKey, cell.getContents());
            }
            dataList.add(map);
        }
        return dataList;
    }

    /***
     * Function：getCell
     *
     * @param sheetName
     *            表单名
     * @param columnNum
     *            第几列(列0开始)
     * @param rowNum
     *            第几行(行0开始)
     * @return 内容
     */
    public String getCell(String sheetName, int columnNum, int rowNum) {
        Cell cell = excelRead.readCell(sheetName, columnNum, rowNum);
        // A null cell is reported as "" so callers never see null.
        if (cell != null) {
            return cell.getContents();
        } else {
            return "";
        }

    }

    /***
     * Function：readExcelData(读取excel表格数据，返回数据表)
     *
     * @param sheetName
     *            表单名
     * @param startRow
     *            开始数据行(行0开始)
     * @param excelColumn
     *            Map<String,Integer> //key 键名 (Integer)excelColumn.value
     *            返回值当前key对应excel第几列
     * @return 数据表
     */
    public List<Map<String, String>> readExcelData(String sheetName, int startRow,
                                                   Map<String, Integer> excelColumn) {
        return readExcelData(sheetName, startRow, excelColumn, null);
    }

    /***
     * Function：writeExcelData(目前仅读取excel表格数据，返回数据表)
     *
     * @param sheetName
     *            表单名
     * @param startRow
     *            开始数据行(行0开始)
     * @param excelColumn
     *            Map<String,Integer> //key 键名 (Integer)excelColumn.value
     *            返回值当前key对应excel第几列
     * @return 数据表
     */
    public List<Map<String, String>> writeExcelData(String sheetName, int startRow,
                                                    Map<String, Integer> excelColumn) {
        // Despite the name, this only reads and is identical to the three-argument readExcelData.
        return readExcelData(sheetName, startRow, excelColumn, null);
    }

    /***
     * Function：addCell (向excel中添加内容)
     *
     * @param newContent
     *            内容
     * @param columnNum
     *            第几列(列0开始)
     * @param rowNum
     *            第几行(行0开始)
     * @throws WriteException
     * @throws RowsExceededException
     */
    public void addCell(int sheetNum, int columnNum, int rowNum, String newContent)
            throws RowsExceededException, WriteException {
        excelWrite.addCell(sheetNum, columnNum, rowNum, newContent);
    }

    /***
     * Function：addCellList (向excel中批量添加内容)
     *
     * @throws WriteException
     * @throws RowsExceededException
     */
    public void addCellList(int sheetNum, List<Label> cellList)
            throws RowsExceededException, WriteException {
        excelWrite.addCellList(sheetNum, cellList);
    }

    /***
     * Function：release (释放控制器，并将修改写入到excel; 写入失败时抛出IllegalStateException)
     */
    public void release() {
        // The reader is released before the writer; either may be null depending on which
        // constructor built the instance.
        if (excelRead != null) {
            excelRead.release();
        }
        if (excelWrite != null) {
            try {
                excelWrite.release();
            } catch (WriteException e) {
                // Both checked exceptions are rethrown unchecked so release() needs no throws
                // clause.
                throw new IllegalStateException(e);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

    }

    /***
     * Function：getLabel(获得jxl中写入excel对象)
     *
     * @param x
     *            写入列
     * @param y
     *            写入行
     * @param content
     *            内容
     * @return Label
     */
    public Label getLabel(int x, int y, String content) {
        // jxl's Label takes the column (x) before the row (y), both zero-based.
        return new Label(x, y, content);
    }

}
