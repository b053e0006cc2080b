// Stand-in for the SmartFox client API's request type (the API is not served).
package sfs2x.client.requests;

public interface IRequest {
}
