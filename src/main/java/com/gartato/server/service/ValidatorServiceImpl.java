/*
 * Validates email addresses with Commons EmailValidator. It also checks that a string parses as
 * JSON and is a syntactically valid JSON Schema. Each check throws its own exception type on
 * failure.
 */
package com.gartato.server.service;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.fge.jsonschema.main.JsonSchemaFactory;
import com.github.fge.jsonschema.processors.syntax.SyntaxValidator;

import java.io.IOException;

import org.apache.commons.validator.routines.EmailValidator;
import org.springframework.stereotype.Service;

/**
 * Email & JSON Validator Implementation.
 *
 */
@Service
public class ValidatorServiceImpl implements ValidatorService {

  /** {@link SyntaxValidator}. */
  private SyntaxValidator syntaxValidator =
      JsonSchemaFactory.byDefault().getSyntaxValidator();

  @Override
  public void validateEmail(final String email) throws InvalidEmailException {
    if (!EmailValidator.getInstance().isValid(email)) {
      throw new InvalidEmailException(email);
    }
  }

  @Override
  public void validateJSON(final String json) throws InvalidJSONException {

    boolean valid;
    try {
      // A new ObjectMapper is created on each call, so calls do not share mapper state.
      ObjectMapper mapper = new ObjectMapper();
      JsonNode rootNode = mapper.readValue(json, JsonNode.class);
      // This checks the node as a JSON Schema document, so well-formed JSON that is not a valid
      // schema is still rejected.
      valid = syntaxValidator.schemaIsValid(rootNode);
    } catch (JsonParseException parseException) {
      valid = false;
    } catch (JsonMappingException mappingException) {
      valid = false;
    } catch (IOException ioException) {
      valid = false;
    }

    if (!valid) {
      throw new InvalidJSONException(json);
    }
  }
}
