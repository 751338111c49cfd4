/*
 * Stand-in for the RxHttp library (rxhttp.*): the annotation that names a project parser. The
 * real library's annotation processor generates BaseRxHttp.wrap<Name>Parser from it; here
 * rxhttp.wrapper.param.BaseRxHttp is that generated class, written by hand.
 */
package rxhttp.wrapper.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class Parser(val name: String)
