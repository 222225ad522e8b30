/*
 * Computes a population standard deviation of doubles and a mean of float values weighted by
 * integer counts.
 */
package com.syneno.common.util

object MathUtil extends Serializable{
  // 标准差
  def StandardDiviation(x: Array[Double]): Double = {
    var m = x.length
    var sum: Double = x.reduce(_ + _)
    var dAve: Double = sum / m; //求平均值
    var dVar: Double = 0
    for (z <- x) {
      dVar += (z - dAve) * (z - dAve);  //求方差
    }
    // Divides by n rather than n-1, and an empty array makes reduce throw.
    return scala.math.sqrt(dVar / m);
  }

  // 加权平均数
  def WeightedMean(x: Array[(Float,Int)]):Float = {
    var sum: Float = 0.0f
    var total: Float = 0.0f
    for (z<-x){
      sum += z._1 * z._2
      total += z._2

    }
    return sum / total;
  }
}
