// Stand-in for the SmartFox client API's logout request (the API is not served).
package sfs2x.client.requests;

public class LogoutRequest implements IRequest {
}
