/*
 * Part of the stub server: a small stand-in for the app's own server (JXConstants.server_address,
 * API under /wysgj/public/...), used by the tests and the start command. Not the real server.
 */
package stubserver;

/**
 * The answer for one exact path. It returns the JSON body, sent as 200 with
 * "application/json; charset=utf-8". An exception becomes a 500 reply, which the app's clients
 * report as a failed request.
 */
public interface Route {
    String answer(Request req) throws Exception;
}
