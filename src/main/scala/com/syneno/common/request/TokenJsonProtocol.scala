/*
 * Supplies the implicit spray-json format for reading and writing Token values.
 */
package com.syneno.common.request

import spray.json.DefaultJsonProtocol

object TokenJsonProtocol extends DefaultJsonProtocol {
  /**
   * jsonFormat2 builds the format from Token's two-parameter companion apply.
   */
  implicit val tokenFormat = jsonFormat2(Token)
}
