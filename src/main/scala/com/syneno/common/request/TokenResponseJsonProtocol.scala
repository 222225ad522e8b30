/*
 * Supplies an implicit spray-json format for reading and writing TokenResponse.
 */
package com.syneno.common.request

import spray.json.DefaultJsonProtocol

object TokenResponseJsonProtocol extends DefaultJsonProtocol{
  /**
   * jsonFormat5 maps apply's five parameters to JSON fields by name.
   */
  implicit val tokenResponseFormat = jsonFormat5(TokenResponse.apply)
}
