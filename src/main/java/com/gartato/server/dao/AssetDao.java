package com.gartato.server.dao;

import com.gartato.server.domain.Asset;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.rowset.serial.SerialBlob;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.support.DataAccessUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

/** Stores {@link Asset}s. */
@Repository
public class AssetDao {

  /** {@link JdbcTemplate}. */
  @Autowired
  private JdbcTemplate jdbc;

  /**
   * Finds an asset.
   * @param assetid {@link UUID}
   * @return {@link Asset}, null when none
   */
  public Asset findAsset(final UUID assetid) {
    // singleResult gives null for no row and throws where more than one row has the id.
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT assetid, data FROM assets WHERE assetid = ?",
        (rs, i) -> {
          Asset asset = new Asset();
          asset.setAssetId(rs.getObject("assetid", UUID.class));
          // The bytes are copied into a SerialBlob, so the asset keeps nothing of the result set.
          asset.setData(new SerialBlob(rs.getBytes("data")));
          return asset;
        }, assetid));
  }

  /**
   * Finds an asset's bytes.
   * @param assetid {@link UUID}
   * @return byte[], null when none
   */
  public byte[] findAssetData(final UUID assetid) {
    return DataAccessUtils.singleResult(jdbc.query(
        "SELECT data FROM assets WHERE assetid = ?",
        (rs, i) -> rs.getBytes("data"), assetid));
  }

  /**
   * Inserts a new asset or updates its data.
   * @param asset {@link Asset}
   * @return the saved {@link Asset}
   */
  public Asset saveAsset(final Asset asset) {
    byte[] data = toBytes(asset.getData());
    // A null id means a new asset: the id is set on the passed object, which is returned.
    if (asset.getAssetId() == null) {
      asset.setAssetId(UUID.randomUUID());
      jdbc.update("INSERT INTO assets (assetid, data) VALUES (?, ?)", asset.getAssetId(), data);
    } else {
      // An id with no row updates nothing; the asset is returned either way.
      jdbc.update("UPDATE assets SET data = ? WHERE assetid = ?", data, asset.getAssetId());
    }
    return asset;
  }

  /**
   * Reads a blob's bytes.
   * @param blob {@link Blob}
   * @return byte[]
   */
  private static byte[] toBytes(final Blob blob) {
    try {
      // Blob positions start at 1; the cast to int limits an asset to Integer.MAX_VALUE bytes.
      return blob.getBytes(1, (int) blob.length());
    } catch (SQLException e) {
      // SQLException is checked, so it is rethrown unchecked to callers of saveAsset.
      throw new IllegalArgumentException(e);
    }
  }
}
