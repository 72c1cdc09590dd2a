/*
 * Chooses between two servers by a toggle flag, and counts how often the flag has been flipped.
 * Subclasses store the flag and the counter. toggleOn flips the flag and raises the counter.
 * getServerToConnect returns the second name only while the flag is set and that name is
 * non-empty. toggleOff resets the flag but not the counter; only clearCount zeroes it.
 */
package jp.co.sollevel.common;

import jp.co.sollevel.log.Log;

public abstract class ActiveActiveServerToolBaseImpl {
    public final static int SAFETY = 10;

    abstract protected boolean isToggle();

    abstract protected void setToggle(boolean isToggle);

    public void toggleOff() {
        setToggle(false);
    }

    abstract protected int getToggleCount();

    abstract protected void setToggleCount(int count);

    protected void flip() {
        setToggle(!isToggle());
    }

    protected boolean toggleOn() {
        Log.debug("enter toggle mode.");
        boolean rc = true;
        flip();
        int count = toggleInclement();
        // The flag is flipped before this check, so it changes even on a refused call. With SAFETY
        // at 10, the tenth toggleOn after clearCount returns false.
        if (count >= SAFETY) {
            rc = false;
            Log.warn("ActiveActiveServerToolBaseImpl:toggle counter(" +
                     getToggleCount() + ") overflow SAFETY(" + SAFETY + ")");
        }
        return rc;
    }

    protected int toggleInclement() {
        int count = getToggleCount();
        count++;
        setToggleCount(count);
        return count;
    }

    protected void clearCount() {
        setToggleCount(0);
    }

    protected String getServerToConnect(String serverName1, String serverName2) {
        String targetServer = serverName1;

        if (serverName2 == null || "".equals(serverName2)) {
            Log.debug("getServerToConnect:serverName2 not set.");
        } else {
            if (isToggle()) {
                Log.debug("getServerToConnect:toggle mode.");
                targetServer = serverName2;
            }
        }

        return targetServer;
    }
}
