/*
 * Turns a form into an Excel workbook and writes it to a stream. Each section becomes one sheet,
 * with field labels in row 0 and field values in row 1. The two public methods differ only in the
 * workbook type: HSSF for legacy .xls and XSSF for .xlsx. Both hand the workbook to writeToExcel
 * and close it afterwards in a finally block. The caller's output stream is written but never
 * closed here.
 */
package com.gartato.server.service;

import com.gartato.server.service.dto.FormJSON;
import com.gartato.server.service.dto.FormJSONField;
import com.gartato.server.service.dto.FormJSONSection;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExportServiceImpl implements ExportService {

	@Override
	public void writeToXLS(FormJSON form, OutputStream os) throws IOException {
		Workbook wb = new HSSFWorkbook();
		try {
			// The workbook is closed even when building or writing fails, but only after
			// writeToExcel has already written it to the stream.
			writeToExcel(os, form, wb);	
		} finally {			
			wb.close();
		}
	}

	@Override
	public void writeToXLSX(FormJSON form, OutputStream os) throws IOException {
		Workbook wb = new XSSFWorkbook();
		try {
			writeToExcel(os, form, wb);	
		} finally {			
			wb.close();
		}
	}
	
	/**
	 * 
	 * writes the entire form into the specified {@link Workbook}
	 * 
	 * @param os
	 * @param form
	 * @param wb
	 * @throws IOException
	 */	
	private void writeToExcel(OutputStream os, FormJSON form, Workbook wb) throws IOException {
		
		// One-based position of the current section, used both for the fallback title and to tell
		// apart sheets whose names would clash.
		int count = 1;
		for(FormJSONSection section : form.getSections()) {
			String title = WorkbookUtil.createSafeSheetName(getSectionTitle(section, count));
			// If a sheet with the sanitised title already exists, the position is prefixed. For
			// example, two sections titled "Details" become sheets "Details" and "2 Details".
			Sheet sheet = wb.createSheet(wb.getSheet(title) == null ? title : WorkbookUtil.createSafeSheetName(count + " " + title));
			
			Row headerRow = sheet.createRow(0);
			int column = 0;
			// The label loop and the value loop below walk the same field list in the same order,
			// so each value lands directly under its label's column.
			for(FormJSONField field : section.getFields()) {
				Cell cell = headerRow.createCell(column);
				cell.setCellValue(field.getLabel());
				column++;
			}
			
			column = 0;
			Row dataRow = sheet.createRow(1);
			for(FormJSONField field : section.getFields()) {
				Cell cell = dataRow.createCell(column);
				cell.setCellValue(field.getValue());
				column++;
			}
			
			count++;
		}
		
		// The whole workbook is serialised in one go, after every sheet has been built.
		wb.write(os);
	}
	
	/**
	 * 
	 * gets the title to use for this section
	 * 
	 * @param section
	 * @param count
	 * @return
	 */
	private String getSectionTitle(FormJSONSection section, int count) {
		// A null or empty title falls back to a positional name, so an untitled third section
		// becomes "sheet 3".
		return !StringUtils.isEmpty(section.getTitle()) ? section.getTitle() : "sheet " + count;
	}

}
