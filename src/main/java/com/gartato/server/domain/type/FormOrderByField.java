package com.gartato.server.domain.type;

/** Field that forms are ordered by. */
public enum FormOrderByField {
  /** The form's inserted date. */
  INSERTED_DATE,
  /** The form's updated date. */
  UPDATED_DATE
}
