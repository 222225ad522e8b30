/*
 * Unit tests for the util helpers. They cover base domains, string to int conversion, fast split,
 * sorting and binary search over maps and arrays, standard deviation and weighted mean, date
 * parsing and ranges, and file helpers on a temporary directory.
 */
package com.syneno.common.util

import java.io.File
import java.nio.file.Files

import org.joda.time.LocalDate
import org.junit.Assert._
import org.junit.Test

class UtilTest {

  @Test def baseDomainFromHostAndUrl(): Unit = {
    assertEquals("autohome.com.cn", Util.getBaseDomainFromHost("club.autohome.com.cn"))
    assertEquals("sina.com.cn", Util.getBaseDomainFromHost("news.sina.com.cn"))
    assertEquals("baidu.com", Util.getBaseDomainFromHost("www.baidu.com"))
    // An IP and localhost have no public suffix and come back as given.
    assertEquals("127.0.0.1", Util.getBaseDomainFromHost("127.0.0.1"))
    assertEquals("localhost", Util.getBaseDomainFromHost("localhost"))
    assertEquals("a.com.cn", Util.getBaseDomainFromUrl("http://www.a.com.cn:8080/x?y"))
    assertEquals("a.com.cn", Util.getBaseDomainFromUrl("www.a.com.cn/x"))
    assertNull(Util.getBaseDomainFromUrl(null))
    // Null and the empty string are returned as given.
    assertEquals("", Util.getBaseDomainFromUrl(""))
  }

  @Test def convertUtil(): Unit = {
    // Decimals are cut toward zero, so 3.9 gives 3 and -3.9 gives -3.
    assertEquals(3, ConvertUtil.toInt("3.9"))
    assertEquals(-3, ConvertUtil.toInt("-3.9"))
    // A number too large for Int and a non-number both give the default passed as the second
    // argument.
    assertEquals(7, ConvertUtil.toInt("12345678901", 7))
    assertEquals(5, ConvertUtil.toInt("abc", 5))
  }

  @Test def stringUtilFastSplit(): Unit = {
    // With the extra arguments the two fields are padded with x up to three.
    assertEquals(List("a", "b", "x"), StringUtil.fastSplit("a,b", ",", 0, 3, "x"))
    // Empty fields between and after separators are kept. String.split would drop the trailing
    // empty one.
    assertEquals(List("a", "", "b", ""), StringUtil.fastSplit("a||b|", "|"))
  }

  @Test def sortUtil(): Unit = {
    val rows = List(Map("k" -> "c"), Map("k" -> "a"), Map[String, String](), Map("k" -> "b"))
    val sorted = List(Map[String, String](), Map("k" -> "a"), Map("k" -> "b"), Map("k" -> "c"))
    // The map without k is expected first, and the List and Array versions must agree.
    assertEquals(sorted, SortUtil.quickSort(rows, "k"))
    assertEquals(sorted, SortUtil.quickSort(rows.toArray, "k").toList)
    assertEquals(Map("k" -> "b"), SortUtil.binarySearch(sorted, "k", "b"))
    // A value that is not found gives an empty map, and for arrays an empty array.
    assertEquals(Map(), SortUtil.binarySearch(sorted, "k", "z"))
    val arrays = List(Array("1", "x"), Array("2", "y"), Array("3", "z"))
    assertEquals("y", SortUtil.binarySearch(arrays, 0, "2")(1))
    assertEquals(0, SortUtil.binarySearch(arrays, 0, "9").length)
  }

  @Test def mathUtil(): Unit = {
    // Population deviation: 2 and 4 have mean 3 and squared deviations 1 and 1, so sqrt(2/2) = 1,
    // where the sample form would give about 1.414.
    assertEquals(1.0, MathUtil.StandardDiviation(Array(2.0, 4.0)), 1e-9)
    // Values weighted by counts: (1*1 + 4*2) / (1+2) = 3.
    assertEquals(3.0f, MathUtil.WeightedMean(Array((1.0f, 1), (4.0f, 2))), 1e-6f)
  }

  @Test def timeUtil(): Unit = {
    val fallback = new LocalDate(2000, 1, 1)
    // Six digits are read as yyyyMM and give the first of the month. Twelve digits give the day
    // from the first eight. Three digits fall back to the given date.
    assertEquals(new LocalDate(2020, 3, 1), TimeUtil.toLocalDate("202003", "", fallback))
    assertEquals(new LocalDate(2020, 3, 5), TimeUtil.toLocalDate("202003051230", "", fallback))
    assertEquals(fallback, TimeUtil.toLocalDate("123", "", fallback))
    // The end date comes first, and the result holds the days after the start up to and including
    // the end.
    assertEquals(List(new LocalDate(2020, 1, 2), new LocalDate(2020, 1, 3)), TimeUtil.getDateBetween("20200103", "20200101"))
    assertEquals(2, TimeUtil.getBateBetweenDays("20200101", "20200103"))
    // The day count is the same whichever order the two dates come in.
    assertEquals(2, TimeUtil.getBateBetweenDays("20200103", "20200101"))
  }

  @Test def fileUtil(): Unit = {
    val dir = Files.createTempDirectory("fileutil").toFile
    Files.write(new File(dir, "a.txt").toPath, "x".getBytes)
    new File(dir, "empty.txt").createNewFile()
    new File(dir, "sub/deep").mkdirs()
    Files.write(new File(dir, "sub/deep/b.txt").toPath, "y".getBytes)
    assertTrue(FileUtil.pathExists(dir + "/a.txt"))
    assertFalse(FileUtil.pathExists(dir + "/missing"))
    // A glob pattern counts as existing when some file matches it.
    assertTrue(FileUtil.pathExists(dir + "/*.txt"))
    // Only a.txt is listed. The empty file and the nested b.txt are left out.
    assertEquals(List("a.txt"), FileUtil.getFiles(dir.getPath).map(_.split("/").last))

    val bytes = Array[Byte](0x3A, 0xF0.toByte)
    // Each byte is bitwise negated and written as two hex digits, so 0x3A becomes C5 and 0xF0
    // becomes 0F.
    assertEquals("C50F", FileUtil.byte2StringNegation(bytes))
    assertArrayEquals(bytes, FileUtil.string2byteNegation("C50F".getBytes))
    try {
      // An odd number of hex characters is rejected with IllegalArgumentException.
      FileUtil.string2byteNegation("C50".getBytes)
      fail()
    } catch {
      case _: IllegalArgumentException =>
    }
    assertEquals("gz", FileUtil.getExtension("x.tar.gz"))
    // A dot that is only in a folder name gives no extension.
    assertEquals("", FileUtil.getExtension("a.b/c"))

    // fullyDelete removes the directory with its contents and returns true.
    assertTrue(FileUtil.fullyDelete(dir))
    assertFalse(dir.exists())
  }
}
