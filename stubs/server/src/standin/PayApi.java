/* Part of the stand-in backend (see StandInServer). */
package standin;

class PayApi {
    static void register() {
    }
}
