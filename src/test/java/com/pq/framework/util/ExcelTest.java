/*
 * Builds small .xls workbooks with jxl in a per-test temporary folder and exercises ExcelRead,
 * ExcelWrite, ExcelUtil and ExcelFactory against them. After each release the results are checked
 * through a new ExcelRead on the file, so the checks cover what was written to disk. Cell
 * coordinates are passed as column then row; for example, readCell("data", 0, 1) returns the first
 * data row's name. Two tests write an XML properties file and point SystemConfig at it, so
 * FilePropertiesBase can resolve relative paths under the optional "file.root".
 */
package com.pq.framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.pq.framework.common.FilePropertiesBase;
import com.pq.framework.config.SystemConfig;
import com.pq.framework.util.excel.ExcelFactory;
import com.pq.framework.util.excel.ExcelRead;
import com.pq.framework.util.excel.ExcelWrite;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jxl.Cell;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelTest {

	/**
	 * Gives each test a fresh directory that is deleted afterwards, so file names can repeat
	 * across tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A workbook with sheet "data": a title row, then name / tag / amount rows. */
	private File workbook(String name) throws Exception {
		File file = new File(folder.getRoot(), name);
		WritableWorkbook book = Workbook.createWorkbook(file);
		WritableSheet sheet = book.createSheet("data", 0);
		book.createSheet("other", 1);
		// Row 0 is the header, and rows 1 to 3 are data, so getRows reports 4.
		String[][] rows = {{"name", "tag", "amount"}, {"苹果", "ok", "5"}, {"banana", "skip", "7"}, {"carrot", "ok", "2"}};
		for (int r = 0; r < rows.length; r++) {
			sheet.addCell(new Label(0, r, rows[r][0]));
			sheet.addCell(new Label(1, r, rows[r][1]));
			// Data amounts are written as numeric cells, while the header uses a Label;
			// getContents on the number 7 yields "7".
			sheet.addCell(r == 0 ? new Label(2, r, rows[r][2]) : new jxl.write.Number(2, r, Integer.parseInt(rows[r][2])));
		}
		// The workbook is only complete on disk after write and then close.
		book.write();
		book.close();
		return file;
	}

	@Test
	public void readsCellsRowsColumnsAndSheets() throws Exception {
		ExcelRead read = new ExcelRead(workbook("read.xls"));
		assertEquals("苹果", read.readCell("data", 0, 1).getContents());
		assertEquals("7", read.readExcelByRow("data", 2)[2].getContents());
		assertEquals("carrot", read.readExcelByColumn("data", 0)[3].getContents());
		assertEquals(4, (int) read.getRows("data"));
		assertEquals("other", read.getSheet(1).getName());
		// Both lookups reach the same sheet, so they return the identical name instance.
		assertSame(read.getSheet("data").getName(), read.getSheet(0).getName());
		// Both sheets come back whatever string is passed.
		assertEquals(2, read.getSheets("ignored").length);
		read.release();

		ExcelUtil util = new ExcelUtil(workbook("util.xls"));
		Map<String, Integer> columns = new HashMap<>();
		columns.put("name", 0);
		columns.put("amount", 2);
		// Reading starts at row 1 to skip the header, and each map entry gives a result key and
		// its column index; this yields 3 rows.
		List<Map<String, String>> data = util.readExcelData("data", 1, columns);
		assertEquals(3, data.size());
		assertEquals("苹果", data.get(0).get("name"));
		assertEquals("7", data.get(1).get("amount"));
		assertEquals(data, util.writeExcelData("data", 1, columns));
		columns.put("tag", 1);
		Map<String, String> verify = new HashMap<>();
		verify.put("tag", "skip");
		// The verify map drops rows whose tag column equals "skip", so banana goes and carrot
		// moves to index 1.
		data = util.readExcelData("data", 1, columns, verify);
		assertEquals(2, data.size());
		assertEquals("carrot", data.get(1).get("name"));
		// getCell returns the text itself: column 1, row 0 is the header "tag".
		assertEquals("tag", util.getCell("data", 1, 0));
		util.release();
	}

	@Test
	public void writesANewWorkbookAndCopies() throws Exception {
		File file = new File(folder.getRoot(), "new.xls");
		ExcelWrite write = new ExcelWrite(file);
		write.creatorSheet("s", 0);
		write.addCellTitle("s", new String[] {"h0", "h1"});
		// Row 1 gets "x", an empty cell and "g1" in columns 0 to 2.
		write.addCellRows("s", 1, new Object[] {"x", "", "g1"});
		// Row 2 has a blank first cell and "g1" in column 2, with the sheet addressed by name and
		// then by index 0.
		write.addCell("s", 0, 2, "");
		write.addCell(0, 2, 2, "g1");
		// Rows 3 and 4 are added as ready-made Labels; row 4 is deleted just below.
		write.addCellList(0, Arrays.asList(new Label(0, 3, "y"), new Label(2, 3, "g2"), new Label(0, 4, "gone"), new Label(2, 4, "g2")));
		write.modifyCell("s", 1, 0, "标题");
		write.deleteRow("s", 4);
		// After deleting row 4, rows 0 to 3 remain.
		assertEquals(4, write.getRows("s"));
		// Trace: row 2 is dropped, which leaves header, x/g1 and y/g2; a blank row is then put
		// between g1 and g2, so "y" ends up at row 3.
		write.formatExcel("s"); // drops the row with a blank first cell, then parts the groups of column 2 by a blank row
		assertEquals("y", write.getCellsByColumn("s", 0)[3].getContents());
		// The blank row may hold no cells at all, hence the length check before indexing.
		assertEquals("", write.getCellsByRow("s", 2).length == 0 ? "" : write.getCellsByRow("s", 2)[0].getContents());
		write.release();

		ExcelRead read = new ExcelRead(file);
		assertEquals("标题", read.readCell("s", 1, 0).getContents());
		assertEquals(4, (int) read.getRows("s"));
		assertEquals("x", read.readCell("s", 0, 1).getContents());
		assertEquals("y", read.readCell("s", 0, 3).getContents());

		File copy = new File(folder.getRoot(), "copy.xls");
		// The workbook copied by copyExcel to the given path is edited through ExcelWrite, and the
		// source file is left as it was.
		ExcelWrite copied = new ExcelWrite(read.copyExcel(copy.getPath()));
		copied.modifyCell("s", 0, 1, "changed");
		copied.release();
		read.release();
		read = new ExcelRead(copy);
		assertEquals("changed", read.readCell("s", 0, 1).getContents());
		read.release();

		ExcelRead numbers = new ExcelRead(workbook("numbers.xls"));
		File numbersCopy = new File(folder.getRoot(), "numbers-copy.xls");
		ExcelWrite numberWrite = new ExcelWrite(numbers.copyExcel(numbersCopy.getPath()));
		// Column 2, row 1 holds a numeric cell in this workbook; the test checks that it can be
		// replaced with text.
		numberWrite.modifyCell("data", 2, 1, "12");
		numberWrite.release();
		numbers.release();
		numbers = new ExcelRead(numbersCopy);
		assertEquals("12", numbers.readCell("data", 2, 1).getContents());
		numbers.release();
	}

	@Test
	public void factoryCachesOneReaderAndWriterPerPath() throws Exception {
		String source = workbook("factory.xls").getPath();
		String target = new File(folder.getRoot(), "factory-new.xls").getPath();
		String template = new File(folder.getRoot(), "factory-copy.xls").getPath();
		ExcelFactory factory = ExcelFactory.getInst();
		// The factory is a process-wide singleton.
		assertSame(factory, ExcelFactory.getInst());
		ExcelRead read = factory.getExcelRead(source);
		// A second request for the same path returns the cached instance.
		assertSame(read, factory.getExcelRead(source));
		ExcelWrite write = factory.getExcelWrite(target);
		assertSame(write, factory.getExcelWrite(target));
		write.creatorSheet("only", 0);
		write.addCell("only", 0, 0, "v");
		ExcelWrite fromTemplate = factory.getExcelWrite(source, read, template);
		assertNotSame(write, fromTemplate);
		// A different destination still returns the first instance, so this cache does not depend
		// on the third argument.
		assertSame(fromTemplate, factory.getExcelWrite(source, read, "elsewhere.xls"));
		fromTemplate.addCell("data", 0, 4, "added");
		// Releasing writes the cached writers to disk. The maps are then cleared so that this
		// singleton does not hand these closed instances to later tests.
		factory.release();
		factory.getReadMap().clear();
		factory.getWriteMap().clear();

		ExcelRead check = new ExcelRead(new File(target));
		assertEquals("v", check.readCell("only", 0, 0).getContents());
		check.release();
		check = new ExcelRead(new File(template));
		assertEquals("added", check.readCell("data", 0, 4).getContents());
		// The template copy keeps the source rows and gains the added row 4.
		assertEquals("carrot", check.readCell("data", 0, 3).getContents());
		check.release();
	}

	@Test
	public void formatExcelRemovesOnlyTheBlankRows() throws Exception {
		ExcelWrite write = new ExcelWrite(new File(folder.getRoot(), "blanks.xls"));
		write.creatorSheet("s", 0);
		// The null entries leave rows 1 and 2 empty, and column 1 is never written.
		String[][] rows = {{"a", "G1"}, null, null, {"b", "G1"}, {"c", "G2"}}; // two blank rows
		for (int r = 0; r < rows.length; r++) {
			if (rows[r] != null) {
				write.addCell("s", 0, r, rows[r][0]);
				write.addCell("s", 2, r, rows[r][1]);
			}
		}
		write.formatExcel("s");
		// Rows 1 and 2 are removed, leaving a/G1, b/G1 and c/G2; a blank row then separates G1
		// from G2.
		assertArrayEquals(new String[] {"a", "b", "", "c"}, contents(write.getCellsByColumn("s", 0)));
		write.release();
	}

	/** A caller's subclass reaching the protected constructors. */
	static class CopyingExcel extends ExcelUtil {
		CopyingExcel(String srcPath, String desPath) throws Exception {
			super(srcPath, desPath);
		}

		CopyingExcel(String filePath) throws Exception {
			super(filePath);
		}
	}

	@Test
	public void onePathConstructorEditsInPlace() throws Exception {
		File file = workbook("inplace.xls");
		// With a single path, edits are written back into that same file.
		CopyingExcel excel = new CopyingExcel(file.getPath());
		assertEquals("苹果", excel.getCell("data", 0, 1));
		// Sheet index 0, column 3, row 1; the row count stays 4.
		excel.addCell(0, 3, 1, "kg");
		excel.release();
		ExcelRead read = new ExcelRead(file);
		assertEquals(4, (int) read.getRows("data"));
		assertArrayEquals(new String[] {"苹果", "ok", "5", "kg"}, contents(read.readExcelByRow("data", 1)));
		assertEquals("carrot", read.readCell("data", 0, 3).getContents());
		read.release();
	}

	@Test
	public void copyConstructorResolvesPathsUnderTheConfiguredRoot() throws Exception {
		workbook("template.xls");
		File config = folder.newFile("system.xml");
		// The config path must be set before FilePropertiesBase looks up the root.
		SystemConfig.setXmlPath(config.getPath());
		Properties properties = new Properties();
		try (FileOutputStream out = new FileOutputStream(config)) {
			properties.storeToXML(out, null);
		}
		assertEquals("a/b.xls", FilePropertiesBase.getRootPath("a/b.xls")); // no root: the path as given
		// With file.root set, the relative names below are expected to resolve inside the
		// temporary folder.
		properties.setProperty("file.root", folder.getRoot().getPath());
		try (FileOutputStream out = new FileOutputStream(config)) {
			properties.storeToXML(out, null);
		}

		// template.xls is read and report.xls is written; the template keeps its 4 rows.
		CopyingExcel excel = new CopyingExcel("template.xls", "report.xls");
		excel.addCell(0, 0, 4, "新行");
		// getLabel builds a Label at column 1, row 4 of sheet 0.
		excel.addCellList(0, Arrays.asList(excel.getLabel(1, 4, "ok")));
		assertEquals("苹果", excel.getCell("data", 0, 1));
		excel.release();

		ExcelRead source = new ExcelRead(new File(folder.getRoot(), "template.xls"));
		assertEquals(4, (int) source.getRows("data"));
		source.release();
		ExcelRead report = new ExcelRead(new File(folder.getRoot(), "report.xls"));
		assertArrayEquals(new String[] {"新行", "ok"}, contents(report.readExcelByRow("data", 4)));
		report.release();
	}

	@Test
	public void releaseReportsAFailedWrite() throws Exception {
		File config = folder.newFile("system.xml");
		SystemConfig.setXmlPath(config.getPath());
		try (FileOutputStream out = new FileOutputStream(config)) {
			// An empty config gives no root, so "/dev/full" is used as given.
			new Properties().storeToXML(out, null);
		}
		// On Linux every write to /dev/full fails for lack of space, and release must report this
		// as an IllegalStateException.
		CopyingExcel excel = new CopyingExcel(workbook("full.xls").getPath(), "/dev/full");
		try {
			excel.release();
			fail("the disk is full");
		} catch (IllegalStateException expected) {
		}
	}

	private static String[] contents(Cell[] cells) {
		String[] contents = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			contents[i] = cells[i].getContents();
		}
		return contents;
	}
}
