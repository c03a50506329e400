/*
 * Keeps one lazily created plugin instance whose initializeAdad() passes the host activity to
 * AdadScript's Unity client setup, logging rather than rethrowing a NullPointerException.
 */
package ir.talriza.client;

import android.app.Activity;
import android.util.Log;

public class AdadUnityPlugin extends AdadPlugin
{
    public static AdadUnityPlugin instance = null;

    static public AdadUnityPlugin getInstance()
    {
        if(instance == null)
        {
            instance = new AdadUnityPlugin();
        }

        return instance;
    }

    public void initializeAdad(Activity context)
    {
        try
        {
            AdadScript.getInstance().initializeUnityClient(context);
        } catch(NullPointerException e)
        {
            Log.e("Adad", "Exception in initialize Adad: " + e);
        }

    }
}
