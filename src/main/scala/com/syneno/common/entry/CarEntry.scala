/*
 * Models one car-profile record that moves between Spark rows and flat text or key/value output. A
 * record is built either empty with defaults or from a Row by column name, and its mutable fields
 * may be changed before export. toString and LTtoString render pipe-delimited lines. dxStruct
 * packs the fields back into a Row typed by CarEntrySchema. dianxinKV and dianxinKVProvince build
 * a key and a value string that differ only in the key's leading segment.
 */
package com.syneno.common.entry

import com.syneno.common.entry.Schema.CarEntrySchema
import org.apache.spark.sql.Row
import org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema

/** 结构定义
  *
  */
class CarEntry extends Serializable {
  var phone: String = ""
  var imei: String = ""
  var province: String = ""
  var city: String = ""
  /**
   * Unlike the other strings, this default is non-empty, so a record built without a row still
   * prints "ZZZZ" in this slot.
   */
  var castFour: String = "ZZZZ"
  var basicId: String = ""
  var brand: String = ""
  var model: String = ""
  var index: Float = 0
  var indexRange: String = ""
  var price: String = ""
  var rank: String = ""
  var carImport: String = ""
  var electric: String = ""
  var compIndex: Float = 0
  var compRange: String = ""
  var ownCar: Float = 0
  var ownCarRange: String = ""
  var curing: Float = 0
  var curingRange: String = ""
  var rent: Float = 0
  var rentRange: String = ""
  var seCar: Float = 0
  var seCarRange: String = ""
  var seCarChannel: String = ""
  var detail: String = ""
  var detailBasicId: String = ""
  /**
   * brandRange, priceRange and prRange are not read by the Row constructor, so they stay empty
   * unless assigned after construction.
   */
  var brandRange: String = ""
  var priceRange: String = ""
  var prRange: String = ""

  /**
   * Lookup tables from label strings to short codes; price bands map to P1 to P10 and vehicle
   * classes to C1 to C12.
   */
  val priceMap = Map("5万以下" -> "P1", "5-8万" -> "P2", "8-10万" -> "P3", "10-15万" -> "P4", "15-20万" -> "P5",
    "20-25万" -> "P6", "25-35万" -> "P7", "35-50万" -> "P8", "50-70万" -> "P9", "70-100万" -> "P10")

  val rankMap = Map("微型车" -> "C1", "小型车" -> "C2", "小型SUV" -> "C3", "紧凑型车" -> "C4", "紧凑型SUV" -> "C5", "中型车" -> "C6", "中型SUV" -> "C7",
    "中大型车" -> "C8", "中大型SUV" -> "C9", "大型车" -> "C10", "大型SUV" -> "C11", "MPV" -> "C12")

  /**
   * Reads each column by name, so the Row needs a schema with these field names. A missing name
   * makes getAs throw.
   */
  def this(row: Row) {
    this()
    this.phone = row.getAs[String]("phone")
    this.imei = row.getAs[String]("imei")
    this.province = row.getAs[String]("province")
    this.city = row.getAs[String]("city")
    this.castFour = row.getAs[String]("castFour")
    this.basicId = row.getAs[String]("basicId")
    this.brand = row.getAs[String]("brand")
    this.model = row.getAs[String]("model")
    this.index = row.getAs[Float]("index")
    this.indexRange = row.getAs[String]("indexRange")
    this.price = row.getAs[String]("price")
    this.rank = row.getAs[String]("rank")
    this.carImport = row.getAs[String]("carImport")
    this.electric = row.getAs[String]("electric")

    this.compIndex = row.getAs[Float]("compIndex")
    this.compRange = row.getAs[String]("compRange")
    this.ownCar = row.getAs[Float]("ownCar")
    this.ownCarRange = row.getAs[String]("ownCarRange")
    this.curing = row.getAs[Float]("curing")
    this.curingRange = row.getAs[String]("curingRange")
    this.rent = row.getAs[Float]("rent")
    this.rentRange = row.getAs[String]("rentRange")

    this.seCar = row.getAs[Float]("seCar")
    this.seCarRange = row.getAs[String]("seCarRange")
    this.seCarChannel = row.getAs[String]("seCarChannel")
    this.detail = row.getAs[String]("detail")

    this.detailBasicId = row.getAs[String]("detailBasicId")
  }

  override def toString(): String = {
    // A1 gets its own label, A2 to A5 share one, and any other value, including an empty string,
    // gets the fallback label.
    var ownCarRange3level: String = this.ownCarRange match {
      case "A1" => "极大概率拥车"
      case "A2" => "大概率拥车"
      case "A3" => "大概率拥车"
      case "A4" => "大概率拥车"
      case "A5" => "大概率拥车"
      case _ => "拥车情况不确定"
    }
    // Floats are formatted to five decimals, so index 0.5 prints as 0.50000 and compIndex 0.5
    // prints as C0.50000. Fields are joined by "|" with no escaping, so a value that contains "|"
    // shifts every later column.
    s"${this.phone}|${this.imei}|${this.province}|${this.city}|${this.brand}|${this.model}|${this.index.formatted("%.5f")}|${this.price}|${this.rank}|${this.carImport}|${this.electric}|C${this.compIndex.formatted("%.5f")}|${this.compRange}|${this.ownCarRange}|${this.curingRange}|${this.rentRange}|${this.seCarRange}|${this.detail}|综合意向级别${this.compRange}|${this.ownCarRange}:${ownCarRange3level}|二手车关注度${this.seCarRange}|${this.brandRange}|${this.priceRange}|${this.prRange}|${this.seCarChannel}|${this.castFour}"
  }

  def LTtoString: String = {
    // Same grouping as toString, but castFour is embedded in the label. Example: A2 with castFour
    // "ZZZZ" gives the shared A2 to A5 label followed by (ZZZZ).
    var ownCarRange3level: String = this.ownCarRange match {
      case "A1" => "极大概率拥车(" + this.castFour + ")"
      case "A2" => "大概率拥车(" + this.castFour + ")"
      case "A3" => "大概率拥车(" + this.castFour + ")"
      case "A4" => "大概率拥车(" + this.castFour + ")"
      case "A5" => "大概率拥车(" + this.castFour + ")"
      case _ => "拥车(" + this.castFour + ")情况不确定"
    }
    // Unlike toString, this line drops the raw ownCarRange code before the label and has no
    // trailing castFour column.
    s"${this.phone}|${this.imei}|${this.province}|${this.city}|${this.brand}|${this.model}|${this.index.formatted("%.5f")}|${this.price}|${this.rank}|${this.carImport}|${this.electric}|C${this.compIndex.formatted("%.5f")}|${this.compRange}|${this.ownCarRange}|${this.curingRange}|${this.rentRange}|${this.seCarRange}|${this.detail}|综合意向级别${this.compRange}|${ownCarRange3level}|二手车关注度${this.seCarRange}|${this.brandRange}|${this.priceRange}|${this.prRange}|${this.seCarChannel}"
  }

  def dxStruct(): Row = {
    // Values are positional, so their order must match CarEntrySchema's field order. The last
    // column is always the fixed literal, and the three range fields are not included.
    new GenericRowWithSchema(Array(phone, imei, province, city, castFour, basicId, brand, model, index, indexRange,
      price, rank, carImport, electric, compIndex, compRange, ownCar, ownCarRange, curing, curingRange, rent, rentRange,
      seCar, seCarRange, seCarChannel, detail, detailBasicId, "20170101"), CarEntrySchema.apply)
  }

  def dianxinKV(no: String, tagno: String): Map[String, String] = {
    var key = ""
    var value = ""
    var brandId = ""
    try {
      // substring throws when basicId has fewer than three characters or is null. The catch turns
      // both cases into an empty brandId. Example: "12345" gives "123".
      brandId = basicId.substring(0, 3)
    } catch {
      case _: Throwable => brandId = ""
    }

    // Example: city "A", brandId "123", province "P" and brandRange "R" give
    // A-123_QC_20170101_P_R.
    key = city + "-" + brandId + "_QC_" + "20170101" + "_" + province + "_" + brandRange
    value = phone + "|" + castFour + "," + city + "," + detailBasicId + "_" + compRange + "_" + ownCarRange + "_" + curingRange + "_" + rentRange + "_" + seCarRange
    Map("key" -> key, "value" -> value)
  }

  def dianxinKVProvince(no: String, tagno: String): Map[String, String] = {
    var key = ""
    var value = ""
    var brandId = ""
    try {
      brandId = basicId.substring(0, 3)
    } catch {
      case _: Throwable => brandId = ""
    }

    // The key starts with "00" in place of the city, but the value below still carries the city.
    key = "00" + "-" + brandId + "_QC_" + "20170101" + "_" + province + "_" + brandRange
    value = phone + "|" + castFour + "," + city + "," + detailBasicId + "_" + compRange + "_" + ownCarRange + "_" + curingRange + "_" + rentRange + "_" + seCarRange
    Map("key" -> key, "value" -> value)
  }
}
