/*
 * Exports one form to both spreadsheet formats and reads each result back with Apache POI to check
 * sheet names, sheet count and cell layout, then checks that the validator accepts or rejects
 * sample emails and JSON schemas. Both services come from the Spring context that
 * ServiceTestSupport starts.
 */
package com.gartato.server.service;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gartato.server.service.dto.FormJSON;
import com.gartato.server.service.dto.FormJSONField;
import com.gartato.server.service.dto.FormJSONSection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class ExportValidatorServiceTest extends ServiceTestSupport {

  @Autowired
  private ExportService exportService;

  @Autowired
  private ValidatorService validatorService;

  @Test
  void writesXlsAndXlsxThatPoiReadsBack() throws Exception {
    // The same field is reused in every section, so each sheet should hold the label "Name" and
    // the value "Ada".
    FormJSONField field = new FormJSONField();
    field.setLabel("Name");
    field.setValue("Ada");
    FormJSONSection titled = new FormJSONSection();
    titled.setTitle("Person");
    titled.setFields(List.of(field));
    FormJSONSection untitled = new FormJSONSection();
    untitled.setFields(List.of(field));
    FormJSONSection odd = new FormJSONSection();
    // The title has a slash, a colon and more than the 31 characters Excel allows in a sheet name;
    // the test only asserts that it still produces a sheet, not what that sheet is named.
    odd.setTitle("Q1/Q2: a title longer than 31 chars");
    odd.setFields(List.of(field));
    FormJSON form = new FormJSON();
    // The titled section appears twice, yet four sheets are expected, so a repeated title and the
    // odd title each still yield their own sheet.
    form.setSections(List.of(titled, untitled, titled, odd));

    // The same assertions run for XLS (false) and then XLSX (true).
    for (boolean xlsx : new boolean[] {false, true}) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if (xlsx) {
        exportService.writeToXLSX(form, out);
      } else {
        exportService.writeToXLS(form, out);
      }
      // WorkbookFactory detects the format from the bytes, so one read path checks both outputs.
      try (Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()))) {
        assertEquals("Person", wb.getSheetAt(0).getSheetName());
        assertEquals(4, wb.getNumberOfSheets());
        Sheet sheet = wb.getSheetAt(1);
        // The untitled section at index 1 is named from its one-based position; its label sits in
        // row 0 and its value directly below in row 1.
        assertEquals("sheet 2", sheet.getSheetName());
        assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals("Ada", sheet.getRow(1).getCell(0).getStringCellValue());
      }
    }
  }

  @Test
  void validatesEmailAndJsonSchema() {
    assertDoesNotThrow(() -> validatorService.validateEmail("ada@example.com"));
    assertDoesNotThrow(() -> validatorService.validateJSON("{\"type\": \"object\"}"));
    assertEquals("ada@", assertThrows(InvalidEmailException.class,
        () -> validatorService.validateEmail("ada@")).getInvalidEmail());
    assertThrows(InvalidJSONException.class, () -> validatorService.validateJSON("{\"type\""));
    // The text is well-formed JSON, but "type" set to a number is not a valid JSON Schema, so a
    // plain parse check alone would not catch it.
    assertThrows(InvalidJSONException.class, () -> validatorService.validateJSON("{\"type\": 5}"));
  }
}
