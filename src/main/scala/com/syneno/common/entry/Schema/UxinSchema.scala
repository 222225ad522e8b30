/*
 * Two Spark SQL layouts for the uxip project. applyCid describes per-record rows with time, rule,
 * cid, pageid and device ids. applyCompetitor describes per-phone rows with a site map and a
 * counts total. Every column is nullable, and each call builds a new StructType.
 */
package com.syneno.common.entry.Schema

/**
 * uxip项目结构
 */
object UxinSchema {
  /**
   * The imei column is followed by iemiMD5, whose spelling queries must match exactly.
   */
  def applyCid: org.apache.spark.sql.types.StructType = {
    import org.apache.spark.sql.types._
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("time", StringType, true),
      StructField("rule", StringType, true),
      StructField("cid", StringType, true),
      StructField("pageid", StringType, true),
      StructField("imei", StringType, true),
      StructField("iemiMD5", StringType, true)

    )
    StructType(fields)
  }

  def applyCompetitor = {
    import org.apache.spark.sql.types._
    // site maps String keys to Int values. This layout has no imei column, unlike applyCid.
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("site", MapType(StringType, IntegerType), true),
      StructField("counts", IntegerType, true)
    )
    StructType(fields)
  }
}
