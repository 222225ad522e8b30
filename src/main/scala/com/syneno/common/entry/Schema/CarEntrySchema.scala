package com.syneno.common.entry.Schema

/**
 * 汽车样本 df 表格式
 */
object CarEntrySchema {
  /**
   * Parameterless, so every reference builds a new StructType; callers reference it as
   * CarEntrySchema.apply.
   */
  def apply = {
    import org.apache.spark.sql.types._
    // Row values are matched to these fields by position, so they must come in this exact order.
    // index, compIndex, ownCar, curing, rent and seCar are FloatType, so rows must hold Float, not
    // Double.
    val fields = Array(
      StructField("phone", StringType, true),
      StructField("imei", StringType, true),
      StructField("province", StringType, true),
      StructField("city", StringType, true),
      StructField("castFour", StringType, true), // 汽车型号
      StructField("basicId", StringType, true),
      StructField("brand", StringType, true), // 品牌
      StructField("model", StringType, true), // 车型
      StructField("index", FloatType, true), // 购车指数
      StructField("indexRange", StringType, true), // 购车意向
      StructField("price", StringType, true), // 价格
      StructField("rank", StringType, true), // 级别
      StructField("carImport", StringType, true), // 国别
      StructField("electric", StringType, true), // ( 燃油/ 电能)
      StructField("compIndex", FloatType, true), // 竞争力
      StructField("compRange", StringType, true), // 竞争力 range
      StructField("ownCar", FloatType, true), // 口碑
      StructField("ownCarRange", StringType, true), // 口碑 range
      StructField("curing", FloatType, true), // 养车
      StructField("curingRange", StringType, true), // 养车 range
      StructField("rent", FloatType, true), // 租车
      StructField("rentRange", StringType, true), // 租车 range
      StructField("seCar", FloatType, true), // 二手车
      StructField("seCarRange", StringType, true), // 二手车 range
      StructField("seCarChannel", StringType, true), // 偏好渠道
      StructField("detail", StringType, true), // 详细明细
      StructField("detailBasicId", StringType, true), // basicID 车型
      StructField("date_str", StringType, true))
    StructType(fields)
  }
}
