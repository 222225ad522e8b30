/*
 * Two Spark SQL row layouts for URL-based user profiles. UrlEntrySchema holds one url_id per row
 * with that day's visit count and the visit dates. UrlProjectSchema holds per-project numbers,
 * days and a urls string. Both begin with phone, province, city and castFour, end with imei, and
 * mark every column nullable.
 */
package com.syneno.common.entry.Schema

/**
 * url type 用户画像基础 df 结构
 */
object UrlEntrySchema {
  /**
   * Parameterless, so it is called as UrlEntrySchema.apply. Each call returns a new StructType.
   */
  def apply = {
    import org.apache.spark.sql.types._
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("castFour", StringType, true),
      StructField("url_id", IntegerType, true),
      StructField("url_count", IntegerType, true), // 当天url访问次数
      StructField("date_array", ArrayType(StringType), true), // 用户访问日期
      StructField("imei", StringType, true))
    StructType(fields)
  }

}

// project 业务指标
object UrlProjectSchema {
  def apply = {
    import org.apache.spark.sql.types._
    // urls is a single string column, while UrlEntrySchema keeps dates as an array of strings.
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("castFour", StringType, true),
      StructField("project", StringType, true),
      StructField("numbers", IntegerType, true),
      StructField("days", IntegerType, true),
      StructField("urls", StringType, true),
      StructField("imei", StringType, true))
    StructType(fields)
  }
}
