package com.zenlenix.pfcollage.library;

import android.content.Context;
import android.widget.Toast;

/***
 * Class to handle Toasts
 * */
public class Toaster
{
	/***
	 * @param context - The Application/Activity Context
	 * @param toastStringId - Id of String to use with Toast
	 * */
	public static void make(Context context, int toastStringId)
	{
		// Both overloads always show the toast for the long duration; this one takes a string
		// resource id, the other the text itself.
		Toast.makeText(context, toastStringId, Toast.LENGTH_LONG).show();
	}
	/***
	 * @param context - The Application/Activity Context
	 * @param toastString - String to use with Toast
	 * */
	public static void make(Context context, String toastString)
	{
		Toast.makeText(context, toastString, Toast.LENGTH_LONG).show();
	}

}
