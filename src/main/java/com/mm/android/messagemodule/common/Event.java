/*
 * Holds a boolean flag that one thread sets and another waits on, using the Event object itself as
 * the wait/notify monitor.
 */
package com.mm.android.messagemodule.common;

public class Event
{
    
    public boolean signaled = false;
    
    public Event(boolean signaled)
    {
        synchronized(this)
        {
            this.signaled = signaled;
        }
    }
    
    public void setSignaled()
    {
        synchronized(this)
        {
            signaled = true;
        }
    }
    
    public void clearSignaled()
    {
        synchronized(this)
        {
            signaled = false;
        }
    }
}
