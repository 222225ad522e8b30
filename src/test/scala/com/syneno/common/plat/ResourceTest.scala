/*
 * Tests CResource against small files written into a temporary directory, using one shared local
 * SparkContext. Covered are the dianxin config JSON, the dianxin number code lookups that read the
 * update, own and new folders named in that config, the liantong city code files and the province
 * tables.
 */
package com.syneno.common.plat

import java.io.File
import java.nio.file.Files

import org.apache.spark.SparkContext
import org.junit.Assert._
import org.junit.Test

object ResourceTest {
  /**
   * Lazy and in the companion, so the one context Spark allows per JVM is shared by every test.
   */
  lazy val sc = new SparkContext("local[2]", "ResourceTest")
}

class ResourceTest {
  import ResourceTest.sc

  /**
   * Each test instance gets its own directory, used as configPath, so base/ files are read from
   * here.
   */
  val dir: String = Files.createTempDirectory("resource").toString

  def write(name: String, lines: String*): Unit = {
    val file = new File(dir, name)
    file.getParentFile.mkdirs()
    Files.write(file.toPath, lines.mkString("\n").getBytes("UTF-8"))
  }

  /**
   * cityCodePath defaults to lt_city.txt in the temp dir and can be pointed at a file that does
   * not exist.
   */
  def resource(cityCodePath: String = dir + "/lt_city.txt") = new CResource(Config(configPath = dir, cityCodePath = cityCodePath), sc)

  @Test def dianxinConfigAndMdnCodes(): Unit = {
    // The three city code paths point into the temp dir, so the lookups below read the files this
    // test writes.
    write("base/mobile_config.json",
      s"""{
         |  "provinces": ["zhejiang"], "provincesParition": {"zhejiang": 4}, "provincePath": {"zhejiang": ["a", "b"]},
         |  "provinceAbbr": {"zhejiang": "ZJ"}, "cacheDays": 7, "dataPath": "data",
         |  "cityCodePath": "$dir/own", "cityCodePathNew": "$dir/new/", "cityCodePathUpdate": "$dir/update",
         |  "apiRequestDelay": 100, "apiRequestTS": 2, "apiRequestRetries": 3, "apiTokenIdRetriesIndex": 1,
         |  "kvModels": ["car"], "rtbModels": [], "accDate": 30, "prefix": {"car": "QC"}, "callAPI": {}, "rtbAPI": {}
         |}""".stripMargin)
    val res = resource()
    val config = res.getDianxinConfig()
    assertEquals(List("zhejiang"), config.provinces.toList)
    assertEquals(Vector("a", "b"), config.provincePath("zhejiang"))
    assertEquals(100L, config.apiRequestDelay)
    assertEquals(dir + "/update", config.cityCodePathUpdate)

    // zhejiang (833) 三处都有；jiangsu (832) 只有 cityCodePathNew；hainan 一处都没有
    write("update/zhejiang", "1380571,0571,hz")
    write("own/zhejiang/part-0", "1390571,0571,hz")
    // Files under new separate fields with a space, while the update and own files use commas.
    write("new/833/a/part-0", "1370571 0571")
    write("new/832/b/part-0", "1360025 025")
    // With a second argument, zhejiang is read from the update folder and ZZZZ is added as a
    // fourth value. Jiangsu, found only under new, gets its province name as the city. Hainan,
    // found nowhere, yields a single row of empty strings.
    assertEquals(List(("1380571", "0571", "hz", "ZZZZ")), res.getDXMdnCodeWith4Code("zhejiang", "u").collect().toList)
    assertEquals(List(("1360025", "025", "jiangsu", "ZZZZ")), res.getDXMdnCodeWith4Code("jiangsu", "u").collect().toList)
    assertEquals(List(("", "", "", "ZZZZ")), res.getDXMdnCodeWith4Code("hainan", "u").collect().toList)

    // Without the second argument, zhejiang comes from the own folder, and ZZZZ moves to the third
    // value.
    assertEquals(List(("1390571", "0571", "hz")), res.getDXMdnCodeWith4Code("zhejiang").collect().toList)
    assertEquals(List(("1360025", "025", "ZZZZ")), res.getDXMdnCodeWith4Code("jiangsu").collect().toList)
    assertEquals(List(("", "", "ZZZZ")), res.getDXMdnCodeWith4Code("hainan").collect().toList)

    // The list form unions the provinces that are found and drops hainan's empty row. The empty
    // row appears only when no province in the list is found, as the next assertion shows.
    assertEquals(Set(("1390571", "0571", "hz"), ("1360025", "025", "ZZZZ")),
      res.getDXMdnCodeWith4Code(List("zhejiang", "jiangsu", "hainan")).collect().toSet)
    assertEquals(List(("", "", "ZZZZ")), res.getDXMdnCodeWith4Code(List("hainan")).collect().toList)

    // getDXMdnCode reads only the new folder and returns pairs of number and area code.
    assertEquals(List(("1370571", "0571")), res.getDXMdnCode("zhejiang").collect().toList)
    assertEquals(List(("", "")), res.getDXMdnCode("hainan").collect().toList)
    assertEquals(Set(("1370571", "0571"), ("1360025", "025")), res.getDXMdnCode(List("zhejiang", "jiangsu")).collect().toSet)
    assertEquals(List(("", "")), res.getDXMdnCode(List("hainan")).collect().toList)
  }

  @Test def liantongCityCodes(): Unit = {
    // Fields 0, 2 and 4 of each |-separated line give the map area code -> (city, region code).
    write("lt_city.txt", "0571|x|杭州|y|330100", "010|x|北京|y|110000")
    assertEquals(Map("0571" -> ("杭州", "330100"), "010" -> ("北京", "110000")), resource().getLTCityCode())
    // A missing city file gives an empty map rather than an error.
    assertEquals(Map(), resource(dir + "/missing.txt").getLTCityCode())

    write("lt.csv", "\"1300000\",\"0571\",\"杭州\",\"中国联通\"", "\"1340000\",\"010\",\"北京\",\"中国移动\"",
      "\"1300001\",\"0571\",\"杭州\",\"中国联通\"")
    // Quotes are stripped, and only rows whose fourth column equals the carrier argument are kept.
    assertEquals(Map("1300000" -> ("0571", "杭州"), "1300001" -> ("0571", "杭州")), resource().getLTCityCode(dir + "/lt.csv", "中国联通"))
    // Codes are A plus a four-digit counter over the kept rows in order. 1300000 gets A0000, and
    // 1300001 gets A0001 because the skipped carrier row does not advance the counter.
    assertEquals(Map("1300000" -> ("1300000", "0571", "杭州", "A0000"), "1300001" -> ("1300001", "0571", "杭州", "A0001")),
      resource().getLTPhoneCityCode(dir + "/lt.csv", "中国联通"))
  }

  @Test def provinces(): Unit = {
    // Only the four-field row is expected in the map. The two-field row and the five-field row are
    // both left out.
    write("base/city.csv", "0571,杭州,zhejiang,浙江", "bad,row", "025,南京,jiangsu,江苏,extra")
    assertEquals(Map("0571" -> ("杭州", "zhejiang", "浙江")), resource().getProvinceByCity)
    assertEquals("ZJ", resource().getProvinceMap("zhejiang"))
    assertEquals("浙江", resource().getProvinceChMap("zhejiang"))
  }
}
