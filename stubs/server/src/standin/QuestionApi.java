/* Part of the stand-in backend (see StandInServer). */
package standin;

class QuestionApi {
    static void register() {
    }
}
