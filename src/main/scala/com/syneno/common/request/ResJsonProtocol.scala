/*
 * Supplies an importable implicit spray-json format for reading and writing Res.
 */
package com.syneno.common.request

import spray.json._

object ResJsonProtocol extends DefaultJsonProtocol {
  /**
   * jsonFormat6 requires Res to build from exactly six fields.
   */
  implicit val resFormat = jsonFormat6(Res)
}
