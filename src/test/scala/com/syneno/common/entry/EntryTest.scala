/*
 * JUnit tests for the entry classes and their Spark schemas. A CarEntry built from one 28-value
 * row is checked in its text, LT text, struct and dianxinKV forms. Each schema is checked by
 * pushing one sample row through a local DataFrame and back.
 */
package com.syneno.common.entry

import com.syneno.common.entry.Schema._
import org.apache.spark.sql.catalyst.expressions.GenericRowWithSchema
import org.apache.spark.sql.types.StructType
import org.apache.spark.sql.{Row, SparkSession}
import org.junit.Assert._
import org.junit.Test

object EntryTest {
  /**
   * Lazy and held in the companion, so the local two-thread session is built on first use and then
   * shared by every test in the JVM.
   */
  lazy val spark: SparkSession = SparkSession.builder().master("local[2]").appName("EntryTest").getOrCreate()
}

class EntryTest {

  // 一行的 DataFrame，按 schema 校验后取回
  def roundTrip(schema: StructType, row: Row): Row =
    // The row is converted to Spark's internal form when collected, and a value that does not fit
    // its column's type fails there. An equal row coming back shows that the schema and the row
    // agree.
    EntryTest.spark.createDataFrame(EntryTest.spark.sparkContext.parallelize(Seq(row)), schema).collect()(0)

  val values: Array[Any] = Array("13800000001", "860001", "zhejiang", "0571", "C001", "12345", "B", "M", 0.5f, "I1",
    "P4", "C4", "CN", "E", 1.2f, "R1", 0.3f, "A1", 0.1f, "Q1", 0.2f, "T1", 0.4f, "S1", "CH", "D", "12345", "20170101")

  @Test def carEntry(): Unit = {
    val entry = new CarEntry(new GenericRowWithSchema(values, CarEntrySchema.apply))
    val head = "13800000001|860001|zhejiang|0571|B|M|0.50000|P4|C4|CN|E|C1.20000|R1|A1|Q1|T1|S1|D|综合意向级别R1|"
    assertEquals(head + "A1:极大概率拥车|二手车关注度S1||||CH|C001", entry.toString)
    assertEquals(head + "极大概率拥车(C001)|二手车关注度S1||||CH", entry.LTtoString)
    assertEquals(Row(values: _*), roundTrip(CarEntrySchema.apply, entry.dxStruct()))

    assertEquals(Map("key" -> "0571-123_QC_20170101_zhejiang_", "value" -> "13800000001|C001,0571,12345_R1_A1_Q1_T1_S1"),
      entry.dianxinKV("1", "t"))
    // Changing ownCarRange changes the range label in both text forms, so A3 and an empty range
    // each give a different label from A1.
    entry.ownCarRange = "A3"
    assertTrue(entry.toString.contains("|A3:大概率拥车|"))
    assertTrue(entry.LTtoString.contains("|大概率拥车(C001)|"))
    // An empty range still leaves the colon in toString and a label for the undetermined case.
    entry.ownCarRange = ""
    assertTrue(entry.toString.contains("|:拥车情况不确定|"))
    assertTrue(entry.LTtoString.contains("|拥车(C001)情况不确定|"))

    // With basicId set to 12, the province key is expected to start with 00- rather than the area
    // code and id seen in dianxinKV.
    entry.basicId = "12"
    assertEquals("00-_QC_20170101_zhejiang_", entry.dianxinKVProvince("1", "t")("key"))

    // priceMap is used as a function, and each price band label maps to its P code.
    assertEquals(List("P8", "P9", "P10"), List("35-50万", "50-70万", "70-100万").map(entry.priceMap))
  }

  @Test def schemasAndCacheEntry(): Unit = {
    val rows = Seq(
      FitmentSchema.apply -> Row("p", "zj", "hz", "zj", "hz", "flat", 90.5f, "new", 100.0f, "s1", 0.8f, "L1", "t", Map(1 -> 2), "i"),
      UrlEntrySchema.apply -> Row("p", "zj", "hz", "C001", 7, 3, Seq("20170101", "20170102"), "i"),
      UrlProjectSchema.apply -> Row("p", "zj", "hz", "C001", "car", 2, 5, "u1,u2", "i"),
      UxinSchema.applyCid -> Row("p", "zj", "hz", "t", "r", "c", "pg", "i", "md5"),
      UxinSchema.applyCompetitor -> Row("p", "zj", "hz", Map("a.com" -> 3), 3))
    // Each pair holds a schema and a sample row, and the round trip must return the row unchanged,
    // map and sequence columns included.
    rows.foreach(item => assertEquals(item._2, roundTrip(item._1, item._2)))

    // CacheEntry joins its fields with | but leaves out the second argument, imei.
    assertEquals("p|zj|hz|d|car|r1|detail|t|7",
      Entry.CacheEntry("p", "imei", "zj", "hz", "d", "car", "r1", "detail", "t", "7").toString)
  }
}
