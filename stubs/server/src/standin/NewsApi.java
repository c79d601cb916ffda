/* Part of the stand-in backend (see StandInServer). */
package standin;

class NewsApi {
    static void register() {
    }
}
