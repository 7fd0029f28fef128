package com.gartato.server.domain.type;

/** Sort direction. */
public enum SortDirection {
  /** Ascending. */
  ASC,
  /** Descending. */
  DESC
}
