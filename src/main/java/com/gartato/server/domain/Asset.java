package com.gartato.server.domain;

import java.sql.Blob;
import java.util.UUID;

/** Stored file. */
public class Asset {

  /** Asset ID. */
  private UUID assetId;
  /** Data. */
  private Blob data;

  /**
   * Get Asset ID.
   * @return {@link UUID}
   */
  public UUID getAssetId() {
    return assetId;
  }

  /**
   * Set Asset ID.
   * @param value {@link UUID}
   */
  public void setAssetId(final UUID value) {
    this.assetId = value;
  }

  /**
   * Get Data.
   * @return {@link Blob}
   */
  public Blob getData() {
    return data;
  }

  /**
   * Set Data.
   * @param value {@link Blob}
   */
  public void setData(final Blob value) {
    // A null Blob makes AssetDao.saveAsset throw when it reads the bytes.
    this.data = value;
  }
}
