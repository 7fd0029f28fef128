package com.gartato.server.service;

import com.gartato.server.service.dto.FormJSON;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes one form to a caller-supplied stream, either as a legacy XLS workbook or as XLSX.
 * Implementations do not close the stream.
 */
public interface ExportService {
	
	/**
	 * 
	 * writes the specified form into the specified output stream in XLS format
	 * 
	 * @param form
	 * @param os
	 * @throws IOException
	 */
	public void writeToXLS(FormJSON form, OutputStream os) throws IOException;
	
	/**
	 * 
	 * writes the specified form into the specified output stream in XLSX format
	 * 
	 * @param form
	 * @param os
	 * @throws IOException
	 */
	public void writeToXLSX(FormJSON form, OutputStream os) throws IOException;
}
