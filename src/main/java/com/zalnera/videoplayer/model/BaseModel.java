/*
 * Base for serializable result models that carry an error code and a message, with a deep copy
 * made through Java serialization. deepClone writes the object into an in-memory byte array and
 * reads a new object graph back from it. Every field reachable from a subclass must therefore be
 * Serializable for the copy to succeed.
 */
package com.zalnera.videoplayer.model;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class BaseModel implements Serializable
{
    /**
     * Plain fields that deepClone copies along with any subclass fields.
     */
    private int                 errorCode;
    private String              message;
    
    /**
     * Returns an independent copy, or null when writing or reading back throws; the failure is
     * only logged. The caller must cast the result to the subclass type.
     */
    public Object deepClone()
    {
        ByteArrayOutputStream bo     = null;
        ByteArrayInputStream  bi     = null;
        ObjectOutputStream    oo     = null;
        ObjectInputStream     oi     = null;
        Object                result = null;

        try
        {
            bo = new ByteArrayOutputStream();
            oo = new ObjectOutputStream(bo);
            oo.writeObject(this);
            bi = new ByteArrayInputStream(bo.toByteArray());
            oi = new ObjectInputStream(bi);
            result = oi.readObject();
        }
        catch (Exception e)
        {
            Log.e("pptv_sdk", "deepClone failed: " + e.toString());
        }
        finally
        {
            // Each stream is closed in its own try, so one failing close does not stop the others;
            // the input streams are closed first, then the output streams.
            if (oi != null)
            {
                try
                {
                    oi.close();
                }
                catch (Exception e)
                {
                    Log.e("pptv_sdk", "oi.close failed: " + e.toString());
                }
            }
            if (bi != null)
            {
                try
                {
                    bi.close();
                }
                catch (Exception e)
                {
                    Log.e("pptv_sdk", "bi.close failed: " + e.toString());
                }
            }
            if (oo != null)
            {
                try
                {
                    oo.close();
                }
                catch (Exception e)
                {
                    Log.e("pptv_sdk", "oo.close failed: " + e.toString());
                }
            }
            if (bo != null)
            {
                try
                {
                    bo.close();
                }
                catch (Exception e)
                {
                    Log.e("pptv_sdk", "bo.close failed: " + e.toString());
                }
            }
        }
        
        return result;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        return message;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }
    
    /**
     * Abstract, so each subclass must supply its own text form.
     */
    abstract public String toString();
}
