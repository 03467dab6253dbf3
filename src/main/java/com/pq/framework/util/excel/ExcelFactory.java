/*
 * Hands out ExcelRead and ExcelWrite objects keyed by file path, caching each so that repeated
 * calls with the same path get the same instance. One shared factory is built lazily by getInst,
 * and its two maps are the state every caller shares. If building a reader or writer fails, the
 * exception is printed, null is returned and nothing is cached, so the next call with that path
 * tries again. release closes every cached reader, then every cached writer.
 */
package com.pq.framework.util.excel;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class ExcelFactory {

	private static ExcelFactory eFactory = null;

	private HashMap<String, ExcelRead> readMap = new HashMap<String, ExcelRead>();

	private HashMap<String, ExcelWrite> writeMap = new HashMap<String, ExcelWrite>();

	private ExcelFactory() {

	}

	public static ExcelFactory getInst() {

		if (eFactory == null) {
			eFactory = new ExcelFactory();
		}
		return eFactory;
	}

	public ExcelRead getExcelRead(String filePath) {
		ExcelRead excelRead = null;
		// The key is the path string exactly as passed, so "a.xls" and "./a.xls" get separate
		// instances of the same file.
		if (!readMap.containsKey(filePath)) {
			try {
				excelRead = new ExcelRead(new File(filePath));
				readMap.put(filePath, excelRead);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			excelRead = readMap.get(filePath);
		}

		return excelRead;
	}

	public ExcelWrite getExcelWrite(String filePath) {
		ExcelWrite excelWrite = null;
		if (!writeMap.containsKey(filePath)) {
			try {
				excelWrite = new ExcelWrite(new File(filePath));
				writeMap.put(filePath, excelWrite);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			excelWrite = writeMap.get(filePath);
		}

		return excelWrite;
	}

	public ExcelWrite getExcelWrite(String filePath, ExcelRead excelRead,
			String tempExcelPath) {
		ExcelWrite excelWrite = null;
		// When filePath is already cached, excelRead and tempExcelPath are ignored and the cached
		// writer is returned. Otherwise the writer edits a copy of the reader's workbook created
		// at tempExcelPath, but it is cached under filePath. A null excelRead throws inside the
		// try, so it is printed and null is returned.
		if (!writeMap.containsKey(filePath)) {
			try {

				excelWrite = new ExcelWrite(excelRead.copyExcel(tempExcelPath));
				writeMap.put(filePath, excelWrite);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			excelWrite = writeMap.get(filePath);
		}

		return excelWrite;
	}

	public void release() {
		Iterator<Entry<String, ExcelRead>> it1 = readMap.entrySet().iterator();
		while (it1.hasNext()) {
			Entry<String, ExcelRead> excelRead = it1.next();
			excelRead.getValue().release();
		}
		// Closing a writer flushes its workbook to disk first. Each writer's failure is printed,
		// and the loop moves on to the next one.
		Iterator<Entry<String, ExcelWrite>> it2 = writeMap.entrySet()
				.iterator();
		while (it2.hasNext()) {
			Entry<String, ExcelWrite> excelWrite = it2.next();
			try {
				excelWrite.getValue().release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @return the eFactory
	 */
	public static ExcelFactory getEFactory() {
		return eFactory;
	}

	/**
	 * @param eFactory
	 *            the eFactory to set
	 */
	public static void setEFactory(ExcelFactory eFactory) {
		// Replaces the instance that getInst returns; passing null makes the next getInst build a
		// new one.
		ExcelFactory.eFactory = eFactory;
	}

	/**
	 * @return the readMap
	 */
	public HashMap<String, ExcelRead> getReadMap() {
		return readMap;
	}

	/**
	 * @param readMap
	 *            the readMap to set
	 */
	public void setReadMap(HashMap<String, ExcelRead> readMap) {
		this.readMap = readMap;
	}

	/**
	 * @return the writeMap
	 */
	public HashMap<String, ExcelWrite> getWriteMap() {
		return writeMap;
	}

	/**
	 * @param writeMap
	 *            the writeMap to set
	 */
	public void setWriteMap(HashMap<String, ExcelWrite> writeMap) {
		this.writeMap = writeMap;
	}

}
