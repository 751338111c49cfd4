/*
 * Stand-in for the RxHttp library (rxhttp.*): the class its annotation processor generates. It
 * offers one wrap<Name>Parser per project parser annotated @Parser(name = "<Name>"); the app has
 * one, com.zenvolix.shenai.network.ResultBodyDataParser.
 */
package rxhttp.wrapper.param

import com.zenvolix.shenai.network.ResultBodyDataParser
import rxhttp.CallFactory
import rxhttp.wrapper.parse.Parser
import java.lang.reflect.Type

abstract class BaseRxHttp : CallFactory {
    companion object {
        @JvmStatic
        fun <T> wrapResultBodyDataParser(type: Type): Parser<T> = ResultBodyDataParser(type)
    }
}
