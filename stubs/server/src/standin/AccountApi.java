/* Part of the stand-in backend (see StandInServer). */
package standin;

class AccountApi {
    static void register() {
    }
}
