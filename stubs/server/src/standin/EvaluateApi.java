/* Part of the stand-in backend (see StandInServer). */
package standin;

class EvaluateApi {
    static void register() {
    }
}
