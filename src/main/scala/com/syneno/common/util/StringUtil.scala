/*
 * Splits strings on a literal separator by repeated indexOf, keeping empty pieces and a trailing
 * one, and offers null-aware empty and blank checks.
 */
package com.syneno.common.util
import scala.collection.mutable.ListBuffer
/**
  * 字符串分割工具
  */
object StringUtil {

  def fastSplit(string: String, seperator: String, startIndex: Int, len: Int): List[String] = {
    fastSplit(string, seperator, startIndex, len, "")
  }
  def fastSplit(string: String, seperator: String, startIndex: Int, len: Int, fill: String): List[String] = {
    // Preallocates len slots filled with fill; for example, "a,b" with len 3 and fill "-" gives a,
    // b, -, while more than len pieces throws an index error.
    var list: Array[String] = (0 to len -1).map(f => fill).toArray
    var pos = startIndex
    var index = 0
    var break = false
    var i = 0
    var inc = seperator.length
    while (!break){
      index = string.indexOf(seperator, pos)
      if (index < 0){
        list(i) = string.substring(pos, string.length)
        break = true
      }else{
        list(i) = string.substring(pos, index)
        pos = index + inc
      }
      i = i + 1
    }
    return list.toList
  }

  /**
   * Collects pieces from startIndex onward with no limit; for example, "a,,b," gives a, empty, b,
   * empty.
   */
  def fastSplit(string: String, seperator: String, startIndex: Int): List[String] = {
    var pos = startIndex
    var index = 0
    var break = false
    var inc = seperator.length
    var list = new ListBuffer[String]()
    while (!break){
      index = string.indexOf(seperator, pos)
      if (index < 0){
        list += string.substring(pos, string.length)
        break = true
      }else{
        list += string.substring(pos, index)
        pos = index + inc
      }
    }
    return list.toList
  }

  def fastSplit(string: String, seperator: String): List[String] = {
    fastSplit(string, seperator, 0)
  }
  def isEmpty(str: String): Boolean = {
    // Only null or zero length counts, so a string of spaces is not empty.
    return (str == null) || (str.length == 0)
  }
  def isNotEmpty(str: String): Boolean = {
    return !isEmpty(str)
  }
  def isBlank(str: String): Boolean = {
    if (str == null) {
      return true
    } else {
      // An empty string passes forall, so it counts as blank.
      return str.forall(Character.isWhitespace)
    }
  }

  def isNotBlank(str: String): Boolean = {
    return !isBlank(str)
  }
  def  main(args:Array[String]): Unit ={
    println(isNotBlank("autohome"))
  }
}
