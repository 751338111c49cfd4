/*
 * Stand-in for the RxHttp library (rxhttp.*): anything that makes an OkHttp call.
 */
package rxhttp

import okhttp3.Call

interface CallFactory {
    fun newCall(): Call
}
