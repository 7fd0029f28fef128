package com.gartato.server.domain.type;

/** Type of a stored folder form. */
public enum ClientFormType {
  /** A form or a form record. */
  FORM,
  /** A workflow. */
  WORKFLOW,
  /** A form that belongs to a workflow. */
  WORKFLOW_FORM
}
