/*
 * Date helpers built on Joda-Time: current epoch seconds, lenient parsing of strings into
 * LocalDate with a fallback value, and day-by-day walks between two dates. The string-based range
 * methods parse both inputs with the given pattern and let parse errors propagate, while the
 * LocalDate overloads skip parsing. Every range method puts the two dates in order first, so
 * argument order does not change the result.
 */
package com.syneno.common.util

import org.joda.time.LocalDate
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import scala.collection.mutable.ListBuffer
import org.slf4j.LoggerFactory

object TimeUtil {
  
  val logger = LoggerFactory.getLogger(this.getClass())
  
  /**
   * Integer division truncates, giving whole seconds since the epoch.
   */
  def getCurrentTimeStamp(): Long = new DateTime().getMillis()/1000
  
  /**
   * @param pattern 时间格式,为空时按字符串长度推断
   * @param localDate 无法解析时的返回值
   */
  def toLocalDate(str: String, pattern: String,localDate : LocalDate): LocalDate = {
    var format = ""
    // With no pattern, the format is inferred from the string length; for example, a 6-character
    // string is read as yyyyMM, and any unlisted length leaves the format empty.
    if (pattern.isEmpty()) {
      str.length() match {
        case 4  => format = "yyyy"
        case 6  => format = "yyyyMM"
        case 8  => format = "yyyyMMdd"
        case 10 => format = "yyyyMMddHH"
        case 12 => format = "yyyyMMddHHmm"
        case 14 => format = "yyyyMMddHHmmss"
        case _  =>
      }
    } else {
      format = pattern
    }
    var date: LocalDate = null
    // An empty format or any parse exception returns the caller's fallback date instead of
    // throwing.
    if(format.isEmpty()){
      logger.error("toLocalDate 未传递时间格式,且无法从时间字符串判断")
      date = localDate
    }else{
      try{
        date = LocalDate.parse(str, DateTimeFormat.forPattern(format))
      }catch{
        case ex : Throwable => {
          logger.error(s"toLocalDate ${ex.getStackTraceString}")
          date = localDate
        }
      }
    } 
    date
  }
  
  def toLocalDate(str: String, pattern: String): LocalDate = {
    // The fallback is today's date in the default time zone, so an unparseable string silently
    // yields today.
    this.toLocalDate(str, pattern, new LocalDate)
  }
  
  def toLocalDate(str: String): LocalDate = {
    this.toLocalDate(str, "", new LocalDate)
  }
  
  

  def getDateBetween(str1: String, str2: String, pattern: String = "yyyyMMdd"): List[LocalDate] = {
    val date1 = LocalDate.parse(str1, DateTimeFormat.forPattern(pattern))
    val date2 = LocalDate.parse(str2, DateTimeFormat.forPattern(pattern))
    val dateList = ListBuffer[LocalDate]()
    var small = date2
    var big = date1
    if (date1.isBefore(date2)) {
      small = date1
      big = date2
    }
    // The list starts the day after the earlier date and ends on the later one, so dates one day
    // apart give one element and equal dates give an empty list.
    while (small.isBefore(big)) {
      small = small.plusDays(1)
      dateList += small
    }
    dateList.toList
  }

  def getDateBetween(date1: LocalDate, date2: LocalDate): List[LocalDate] = {
    val dateList = ListBuffer[LocalDate]()
    var small = date2
    var big = date1
    if (date1.isBefore(date2)) {
      small = date1
      big = date2
    }
    while (small.isBefore(big)) {
      small = small.plusDays(1)
      dateList += small
    }
    dateList.toList
  }

  def getBateBetweenDays(str1: String, str2: String, pattern: String = "yyyyMMdd"): Int = {
    // Equal strings return 0 before parsing; otherwise days are counted one step at a time, so the
    // loop's cost grows with the gap.
    if (str1.equals(str2)) {
      0
    } else {
      val date1 = LocalDate.parse(str1, DateTimeFormat.forPattern(pattern))
      val date2 = LocalDate.parse(str2, DateTimeFormat.forPattern(pattern))
      var small = date2
      var big = date1
      var days = 0
      if (date1.isBefore(date2)) {
        small = date1
        big = date2
      }
      while (small.isBefore(big)) {
        small = small.plusDays(1)
        days += 1
      }
      days
    }
  }

  def getBateBetweenDays(date1: LocalDate, date2: LocalDate): Int = {
    if (date1.compareTo(date2) == 0) {
      0
    } else {
      var small = date2
      var big = date1
      var days = 0
      if (date1.isBefore(date2)) {
        small = date1
        big = date2
      }
      while (small.isBefore(big)) {
        small = small.plusDays(1)
        days += 1
      }
      days
    }
  }
}
