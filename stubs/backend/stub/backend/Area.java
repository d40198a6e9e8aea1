/*
 * Part of the backend stand-in (see BackendServer): the rules of one area of the app, named by a seed file's "area".
 */
package stub.backend;

import java.util.Map;

/** The rules of an area of the app: asked first for each request, answering null where the generic rules apply. */
public interface Area {
    Object answer(BackendServer backend, String path, Map<String, String> params);
}
