/* Part of the stand-in backend (see StandInServer). */
package standin;

class TopicApi {
    static void register() {
    }
}
