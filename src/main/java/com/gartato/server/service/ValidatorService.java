package com.gartato.server.service;

/**
 * Email & JSON Validator Service.
 *
 */
public interface ValidatorService {

  /**
   * Is Valid Email.
   * 
   * @param email
   *          {@link String}
   * @throws InvalidEmailException
   *           Throw if Email is Invalid
   */
  void validateEmail(String email) throws InvalidEmailException;

  /**
   * Is Valid JSON.
   * 
   * @param json
   *          {@link String}
   * @throws InvalidJSONException
   *           Throw if JSON is Invalid
   */
  void validateJSON(String json) throws InvalidJSONException;
}
