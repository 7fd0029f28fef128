package com.gartato.server.service.dto;

import com.gartato.server.service.InvalidRequestBodyException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.util.StringUtils;

/**
 * 
 * {@link ArchiveDTO} storage.
 *
 */
public class ArchiveDTO {

  /** {@link Jackson2ObjectMapperBuilder}. */
  private Jackson2ObjectMapperBuilder jsonMapper;
  /** Workflow {@link String}. */
  private String workflowData;
  /** {@link Workflow}. */
  private Workflow workflow;
  /** Map of Forms. */
  private Map<String, Form> forms = new HashMap<>();
  /** Map of Raw Forms. */
  private Map<String, String> formRaw = new HashMap<>();
  /** PDFs. */
  private Map<String, byte[]> pdfs = new HashMap<>();

  /**
   * constructor.
   * 
   * @param mapper
   *          {@link Jackson2ObjectMapperBuilder}
   */
  public ArchiveDTO(final Jackson2ObjectMapperBuilder mapper) {
    jsonMapper = mapper;
  }

  /**
   * Add Form.
   * 
   * @param data
   *          {@link String}
   * @throws IOException
   *           {@link IOException }
   */
  public void addForm(final String data) throws IOException {
    // A new ObjectMapper is built on every call. The form is keyed by the UUID inside its own
    // JSON.
    Form form = jsonMapper.build().readValue(data, Form.class);
    // A later form with the same UUID replaces the earlier one in both maps.
    forms.put(form.getUUID(), form);
    // The raw text is kept so getFormJSON can return it exactly as it was received.
    formRaw.put(form.getUUID(), data);
  }

  /**
   * Add Workflow.
   * 
   * @param data
   *          {@link String}
   * @throws IOException
   *           {@link IOException}
   */
  public void addWorkflow(final String data) throws IOException {
    // The raw text is stored before parsing. If parsing throws, workflowData changes while
    // workflow keeps its old value.
    workflowData = data;
    this.workflow = jsonMapper.build().readValue(workflowData, Workflow.class);
  }

  /**
   * Get {@link Workflow}.
   * 
   * @return {@link Workflow}
   */
  public Workflow getWorkflow() {
    return workflow;
  }

  /**
   * Get Workflow {@link String}.
   * 
   * @return {@link String}
   */
  public String getWorkflowJSON() {
    // This throws for null or empty data and never returns an empty string.
    if (!StringUtils.isEmpty(workflowData)) {
      return workflowData;
    }

    throw new InvalidRequestBodyException();
  }

  /**
   * Get Form {@link String}.
   * 
   * @param uuid
   *          {@link String}
   * @return {@link String}
   */
  public String getFormJSON(final String uuid) {
    String data = formRaw.get(uuid);
    // An unknown uuid throws InvalidRequestBodyException and does not return null.
    if (StringUtils.isEmpty(data)) {
      throw new InvalidRequestBodyException();
    }
    return data;
  }

  /**
   * Get Forms.
   * 
   * @return {@link Map} of {@link Form}
   */
  public Map<String, Form> getForms() {
    // This is the live map, so changes made by callers affect this archive.
    return forms;
  }

  /**
   * Add PDF.
   * 
   * @param name
   *          {@link String}
   * @param data
   *          {@link byte}[]
   */
  public void addPDF(final String name, final byte[] data) {
    // The same name replaces the earlier PDF, and the array is stored without a copy.
    pdfs.put(name, data);
  }

  /**
   * Get PDF.
   * 
   * @return {@link Map} of {@link byte}[]
   */
  public Map<String, byte[]> getPDF() {
    return pdfs;
  }

}
