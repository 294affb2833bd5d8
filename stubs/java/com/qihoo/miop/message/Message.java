// Stands in for the MIOP push library's com.qihoo.miop.message.Message (outside code, not in the
// first commit): one frame MessageInputStream reads, its protocol version, its "key:value"
// properties and the message bodies it carries.
package com.qihoo.miop.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message {
    private final short version;
    private final Map<String, String> properties = new HashMap<String, String>();
    private final List<MessageData> datas = new ArrayList<MessageData>();

    public Message(short version) {
        this.version = version;
    }

    public short getVersion() {
        return version;
    }

    public void addProperty(String key, String value) {
        properties.put(key, value);
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void addMessageData(MessageData data) {
        datas.add(data);
    }

    public List<MessageData> getMessageDatas() {
        return datas;
    }
}
