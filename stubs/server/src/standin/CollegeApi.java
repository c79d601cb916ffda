/* Part of the stand-in backend (see StandInServer). */
package standin;

class CollegeApi {
    static void register() {
    }
}
