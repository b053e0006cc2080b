// Stand-in for the SmartFox client API's request to a server extension (the API is not served).
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.SFSObject;

public class ExtensionRequest implements IRequest {
    public final String extCmd;
    public final SFSObject params;

    public ExtensionRequest(String extCmd, SFSObject params) {
        this.extCmd = extCmd;
        this.params = params;
    }
}
