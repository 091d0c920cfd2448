// Stand-in for Baidu's trace SDK (not served by any registry): a message pushed by the trace server.
package com.baidu.trace.model;

public class PushMessage {
}
