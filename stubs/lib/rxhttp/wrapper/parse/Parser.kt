/*
 * Stand-in for the RxHttp library (rxhttp.*), which the registry does not serve: the parser
 * interface, written from the app's callers. A parser turns an OkHttp response into a value.
 */
package rxhttp.wrapper.parse

import okhttp3.Response
import java.io.IOException

fun interface Parser<T> {
    @Throws(IOException::class)
    fun onParse(response: Response): T
}
