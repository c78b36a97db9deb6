/*
 * The stand-in backend's methods for video-course home, parts, sections, chapters, videos and practice tests.
 */
package standin;

class VideoCourseMethods {

    static void register(BackendServer server) {
        Store store = server.store;
    }
}
