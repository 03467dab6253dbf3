/*
 * Wraps one jxl WritableWorkbook, either a new one at a file path or a copy passed in, and edits
 * it by sheet name or index. It adds text labels, changes existing label or number cells, removes
 * and inserts rows, and adds sheets. Nothing reaches disk until release, which writes and then
 * closes the workbook. Every cell position gives the column before the row.
 */
package com.pq.framework.util.excel;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.Cell;
import jxl.CellType;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class ExcelWrite {

	private WritableWorkbook workbook = null;

	public ExcelWrite(WritableWorkbook workbook) throws BiffException,
			IOException {
		this.workbook = workbook;

	}

	public ExcelWrite(File file) throws BiffException,
			IOException {
		// A workbook made this way starts with no sheets, so creatorSheet has to run before any
		// addCell.
		workbook = Workbook.createWorkbook(file);		
	}

	public void release() throws IOException, WriteException {
		if (workbook != null) {
			workbook.write();
			workbook.close();
		}
	}

	public void addCell(String sheetName, int columnNum, int rowNum,
			String newContent) throws RowsExceededException, WriteException {
		WritableSheet sheet = workbook.getSheet(sheetName);
		Label label = new Label(columnNum, rowNum, newContent);// 新建单元格
		sheet.addCell(label);

	}

	public void addCell(int sheetNum, int columnNum, int rowNum,
			String newContent) throws RowsExceededException, WriteException {
		WritableSheet sheet = workbook.getSheet(sheetNum);
		Label label = new Label(columnNum, rowNum, newContent);// 新建单元格
		sheet.addCell(label);

	}
	
	public void addCellList(int sheetNum,  List<Label> cellList) throws RowsExceededException, WriteException {
		WritableSheet sheet = workbook.getSheet(sheetNum);
		for(Label data : cellList){
			 sheet.addCell(data);
		}
	}

	public void addCellRows(String sheetName, int rowNum, Object[] datas)
			throws RowsExceededException, WriteException {
		for (int i = 0; i < datas.length; i++) {
			// Each value becomes text through + "", so {1, "a", null} fills columns 0 to 2 of
			// rowNum with "1", "a" and "null".
			addCell(sheetName, i, rowNum, datas[i] + "");
		}
	}

	public void modifyCell(String sheetName, int columnNum, int rowNum,
			String newContent) {

		WritableSheet sheet = workbook.getSheet(sheetName);
		WritableCell cell = sheet.getWritableCell(columnNum, rowNum);
		// Cells of any other type, blank cells included, are left unchanged.
		if (cell.getType() == CellType.LABEL) {
			Label label = (Label) cell;
			label.setString(newContent);
		}
		if (cell.getType() == CellType.NUMBER) {
			jxl.write.Number number = (jxl.write.Number) cell;
			// newContent is parsed as an int, so "7" stores 7.0, while "3.5" throws
			// NumberFormatException.
			number.setValue(Integer.valueOf(newContent));
		}
	}

	public Cell[] getCellsByColumn(String sheetName, int column) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		return sheet.getColumn(column);
	}

	public Cell[] getCellsByRow(String sheetName, int rowNum) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		return sheet.getRow(rowNum);
	}

	public int getRows(String sheetName) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		return sheet.getRows();
	}

	/**
	 * First drops each row whose column-0 text is blank. Then it walks column 2 and inserts an
	 * empty row above each row whose text differs from the run before it, so values A, A, B get a
	 * blank row between the second A and the B.
	 */
	public void formatExcel(String sheetName) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		Cell[] cells = sheet.getColumn(0);
		for (int i = cells.length - 1; i >= 0; i--) { // 自下而上删除, 删除的行不影响尚未处理的行号
			Cell cell = cells[i];

			if (cell.getContents().trim().isEmpty()) {
				sheet.removeRow(cell.getRow());
			}

		}
		cells = sheet.getColumn(2);
		String pointName = "";
		for (Cell cell : cells) {
			if (pointName.isEmpty()) {
				pointName = cell.getContents();
			}
			if (!cell.getContents().trim().equals(pointName)) {
				sheet.insertRow(cell.getRow());
				pointName = cell.getContents().trim();
			}
		}
	}

	public void deleteRow(String sheetName, int rowNum) {
		WritableSheet sheet = workbook.getSheet(sheetName);
		sheet.removeRow(rowNum);
	}

	public void addCellTitle(String sheetName, String[] col) {

		for (int i = 0; i < col.length; i++) {

			try {
				// Titles fill row 0 from column 0. A failing cell is printed and the rest are
				// still written.
				addCell(sheetName, i, 0, col[i]);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
		}
	}

	public void creatorSheet(String sheetName, int index) {
		// index is the new sheet's position among the existing sheets, so 0 puts it first.
		workbook.createSheet(sheetName, index);
	}

}
