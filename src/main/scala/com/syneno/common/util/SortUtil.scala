/*
 * Sorts and searches rows by one string field, comparing keys as Strings, so the order is
 * lexicographic, not numeric. Both quickSort overloads treat a missing key as the empty string.
 * The binarySearch overloads expect input already sorted ascending by the same key, which is the
 * order the sorts produce.
 */
package com.syneno.common.util

object SortUtil {
  /**
    * 快速排序
    * @param list 需要排序的List[Map[String,String]]
    * @param key 排序的字段
    * @return 已经排好的List[Map[String,String]]
    */
  def quickSort(list:List[Map[String,String]],key:String):List[Map[String,String]] = {
    list match {
      case Nil => Nil
      case List() => List()
      case head :: tail =>
        // Keys equal to the pivot go left, and each call drops the head, so every recursion works
        // on a shorter list and ends.
        val (left,right) = tail.partition(_.getOrElse(key,"") <= head.getOrElse(key,""))
        quickSort(left,key):::head :: quickSort(right,key)
    }
  }

  /**
    * 数组的快速排序
    * @param array 需要排序的Array[Map[String,String]]
    * @param key 排序的字段
    * @return 已经排好的Array[Map[String,String]]
    */
  def quickSort(array: Array[Map[String,String]],key:String): Array[Map[String,String]] = {
    def swap(x: Int, y: Int) {
      val tmp = array(x)
      array(x) = array(y)
      array(y) = tmp
    }
    def qSort(l: Int, r: Int) {
      if (l < r) {
        // Partitions in place around the pivot array(l), with m marking the last slot that holds a
        // smaller key; for example, keys b,a,c end as a,b,c with m=1.
        var m = l
        for (i <- l + 1 to r)
          if (array(i).getOrElse(key,"") < array(l).getOrElse(key,"")) {
            m += 1
            swap(i, m)
          }
        swap(l, m)
        qSort(l, m - 1)
        qSort(m + 1, r)
      }
    }
    qSort(0, array.length - 1)
    // Returns the array it was given, now reordered.
    array
  }

  /**
    * 二分查找到指定字段的值等于needed的数组元素
    * @param list 从中查找的数组
    * @param key 查找的字段
    * @param needed 查找的目标
    * @return 若找到则返回对应元素,否在返回空的Map
    */

  def binarySearch(list: List[Map[String,String]],key:String,needed:String):Map[String,String] = {
    var left = 0
    var right = list.length - 1
    while(left <= right) {
      // The unsigned shift halves the sum without going negative if it overflows.
      val mid = (left+right) >>> 1
      // Indexing a List walks it from the head at each probe.
      val m_key = list(mid).getOrElse(key,"")
      val res = m_key.compareTo(needed)
      if(res < 0) {
        left = mid + 1
      } else if(res > 0) {
        right = mid - 1
      } else {
        return list(mid)
      }
    }
    Map()
  }

  /**
    * 二分查找到指定字段的值等于needed的数组元素
    * @param list 从中查找的数组
    * @param key 查找字段的下标
    * @param needed 查找的目标
    * @return 若找到则返回对应元素,否在返回空的Array
    */
  def binarySearch(list: List[Array[String]],key:Int,needed:String):Array[String] = {
    var left = 0
    var right = list.length - 1
    while(left <= right) {
      val mid = (left+right) >>> 1
      // Here key is a column index, so a row shorter than key+1 throws.
      val m_key = list(mid)(key)
      val res = m_key.compareTo(needed)
      if(res < 0) {
        left = mid + 1
      } else if(res > 0) {
        right = mid - 1
      } else {
        return list(mid)
      }
    }
    Array()
  }
}
