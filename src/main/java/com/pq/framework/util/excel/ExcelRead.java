/*
 * Opens one jxl Workbook from a file in the constructor and answers read-only lookups by sheet
 * name or index: whole rows, whole columns, single cells and row counts. copyExcel starts a
 * writable copy at another path from the open workbook, and ExcelFactory wraps that copy in an
 * ExcelWrite. release closes the workbook.
 */
package com.pq.framework.util.excel;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ExcelRead {

	private Workbook workbook = null;

	public ExcelRead(File file) throws BiffException, IOException {
		workbook = Workbook.getWorkbook(file);

	}

	public void release() {
		if (workbook != null) {
			workbook.close();
		}
	}

	public WritableWorkbook copyExcel(String des) throws WriteException,
			BiffException, IOException {

		// The file at des gets its content only when the returned workbook is written, which
		// ExcelWrite.release does.
		return Workbook.createWorkbook(new File(des), workbook);

	}

	public Cell[] readExcelByColumn(String sheetName, int columnNum) {

		Sheet sheet = workbook.getSheet(sheetName);
		Cell[] cells = sheet.getColumn(columnNum);
		return cells;
	}

	public Cell[] readExcelByRow(String sheetName, Integer rowNum) {

		Sheet sheet = workbook.getSheet(sheetName);
		Cell[] cells = sheet.getRow(rowNum);
		return cells;
	}

	public Cell readCell(String sheetName, int columnNum, int rowNum) {

		Sheet sheet = workbook.getSheet(sheetName);
		// jxl takes the column before the row, so readCell(name, 2, 0) reads the first row's third
		// column.
		Cell cell = sheet.getCell(columnNum, rowNum);
		return cell;
	}

	public Integer getRows(String sheetName) {

		Sheet sheet = workbook.getSheet(sheetName);
		return sheet.getRows();

	}

	public Sheet getSheet(String sheetName) {
		return workbook.getSheet(sheetName);
	}

	public Sheet getSheet(int sheetNum) {
		return workbook.getSheet(sheetNum);
	}

	public Sheet[] getSheets(String sheetName) {
		return workbook.getSheets();
	}

}
