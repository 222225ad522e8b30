/*
 * Parses strings into Int, Float or Double. On failure it logs through SLF4J and returns a
 * caller-given fallback instead of throwing. Each one-argument overload passes zero as that
 * fallback.
 */
package com.syneno.common.util

import org.slf4j.LoggerFactory

object ConvertUtil {
  val logger = LoggerFactory.getLogger(getClass)

  def toInt(str: String): Int = toInt(str, 0)

  def toInt(str: String, i: Int): Int = {
    // Strings longer than ten characters return the fallback without parsing, so "12345678901"
    // gives i.
    if (str.length > 10) {
      logger.error(s"toInt str len ${ str.length } > 10")
      i
    }else{try {
      // A value with a dot is parsed as a Double and truncated toward zero: "3.9" gives 3, "-2.7"
      // gives -2.
      if (str.indexOf(".") > -1) {
        str.toDouble.toInt
      } else {
        str.toInt
      }
    } catch {
      case ex: Throwable =>
        logger.error(s"toInt ${ ex.getStackTraceString }")
        i
    }}
  }

  def toFloat(str: String): Float = toFloat(str, 0.00f)

  def toFloat(str: String, f: Float): Float = {
    // Null or empty input returns the fallback without logging anything.
    if (str == null || str.isEmpty) {
      f
    } else {
      try {
        str.toFloat
      } catch {
        case ex: Throwable =>
          logger.error(s"to Float ${ ex.getStackTraceString }")
          f
      }
    }
  }

  def toDouble(str: String): Double = toDouble(str, 0.00d)

  def toDouble(str: String, d: Double): Double = {
    if (str == null || str.isEmpty) {
      d
    } else {
      try {
        str.toDouble
      } catch {
        case ex: Throwable =>
          logger.error(s"to Float ${ ex.getStackTraceString }")
          d
      }
    }
  }
}
