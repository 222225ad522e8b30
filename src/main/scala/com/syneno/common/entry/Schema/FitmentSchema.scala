/*
 * Spark SQL row layout for home-decoration (家装) records: a StructType of fifteen nullable columns
 * that starts with phone and location fields and ends with imei.
 */
package com.syneno.common.entry.Schema

/**
 * 家装
 */
object FitmentSchema {
  /**
   * Has no parameter list, so callers write FitmentSchema.apply rather than FitmentSchema(). Each
   * call builds a new StructType.
   */
  def apply = {
    import org.apache.spark.sql.types._
    // Rows built by position must follow this column order. houseArea, price and fitmentIndex are
    // Float, and tag7 maps Int keys to Int values.
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("intentionProvince", StringType, true),
      StructField("intentionCity", StringType, true),
      StructField("houseType", StringType, true), // 房屋类型
      StructField("houseArea", FloatType, true), // 房屋面积
      StructField("houseDecorationType", StringType, true), // 装修类型
      StructField("price", FloatType, true), // 总价
      StructField("userStage", StringType, true), // 用户阶段
      StructField("fitmentIndex", FloatType, true), // 家装购买指数
      StructField("fitmentLevel", StringType, true), // 意向等级
      StructField("time", StringType, true),
      StructField("tag7", MapType(IntegerType, IntegerType), true),
      StructField("imei", StringType, true))
    StructType(fields)
  }
}
