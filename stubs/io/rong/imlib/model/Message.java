// Stand-in for the IM cloud SDK's io.rong.imlib.model.Message: a message received in the conversation
// with targetId (what the stand-in's unread count is kept by).
package io.rong.imlib.model;

public class Message
{
    private final String targetId;

    public Message(String targetId)
    {
        this.targetId = targetId;
    }

    public String getTargetId()
    {
        return targetId;
    }
}
