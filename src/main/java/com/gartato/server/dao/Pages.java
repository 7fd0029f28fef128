package com.gartato.server.dao;

import com.gartato.server.util.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/** Pages a query with the offset tokens of {@link Strings}. */
public final class Pages {

  /** Default page size. */
  public static final int DEFAULT_MAX_RESULTS = 10;

  /**
   * Runs the query for the page that the token names.
   * @param jdbc {@link JdbcTemplate}
   * @param sql query, without LIMIT and OFFSET
   * @param mapper {@link RowMapper}
   * @param next paging token, null for the first page
   * @param args query parameters
   * @param <T> row type
   * @return the rows and the next page's token, null on the last page
   */
  public static <T> Pair<List<T>, String> query(final JdbcTemplate jdbc, final String sql,
      final RowMapper<T> mapper, final String next, final Object... args) {
    // Offset and size both come from the token, with DEFAULT_MAX_RESULTS as the fallback size.
    int offset = Strings.getOffset(next);
    int size = Strings.getMaxResults(next, DEFAULT_MAX_RESULTS);
    List<Object> params = new ArrayList<>(List.of(args));
    // One row past the page is fetched so page can tell whether another page follows without a
    // count; size 10 fetches 11.
    params.add(size + 1);
    params.add(offset);
    // LIMIT and OFFSET are bound after the caller's parameters, matching their place at the end of
    // the SQL.
    List<T> rows = jdbc.query(sql + " LIMIT ? OFFSET ?", mapper, params.toArray());
    return page(rows, offset, size);
  }

  /**
   * Cuts the rows past the page size and makes the next page's token.
   * @param rows the page's rows and at most one more
   * @param offset offset of the page
   * @param size page size
   * @param <T> row type
   * @return the rows and the next page's token, null on the last page
   */
  public static <T> Pair<List<T>, String> page(final List<T> rows, final int offset,
      final int size) {
    // Offset 20, size 10 and 11 rows give rows 20 to 29 and a token for offset 30; exactly size
    // rows means the last page, token null.
    if (rows.size() > size) {
      return Pair.of(rows.subList(0, size), Strings.generateOffsetToken(offset + size, size));
    }
    return Pair.of(rows, null);
  }

  /** private default constructor. */
  private Pages() {
  }
}
