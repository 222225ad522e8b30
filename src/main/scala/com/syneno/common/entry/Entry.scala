/*
 * Holds plain case-class records keyed by phone; only CacheEntry allows some fields to be
 * reassigned and defines its own string form.
 */
package com.syneno.common.entry

object Entry {
  case class HouseRuleEntry(phone: String, province: String, city: String, option: String, house: String, hprovince: String, hcity: String, harea: String, time: String)
  /**
   * Province and city are vars, so they can be reassigned after construction.
   */
  case class CacheEntry(phone: String, imei: String, var province: String, var city: String, domain: String, industry: String, ruleid: String, ruledetail: String, time: String, interval: String) {
    override def toString: String = {
      // Joins nine fields with pipes in declaration order, leaving out imei.
      s"$phone|$province|$city|$domain|$industry|$ruleid|$ruledetail|$time|$interval"
    }
  }
  case class RawEntry(phone: String, imei: String, province: String, city: String, url: String, time: String, interval: String)
}
