package com.syneno.common.request

import spray.json.JsValue

/**
  * Response returned when obtaining a new token
  *
  *{"code":200,
  * "status":"success",
  * "message":"请求成功",
  * "time":"2019-12-17 17:38:03",
  * "data":{"accessToken":"<ACCESS_TOKEN>","refreshToken":"<REFRESH_TOKEN>","tokenType":"Bearer","accessTokenExpiration":"2019-12-17 18:38:03"}}
  */
case class TokenResponse(
                              code: Int,
                              status: String,
                              message: String,
                              time: String,
                              data: JsValue
                             ){


}
