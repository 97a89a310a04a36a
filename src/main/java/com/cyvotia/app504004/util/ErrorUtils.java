/*
 * Turns a throwable's stack trace into a String, optionally cut to a maximum length.
 */
package com.cyvotia.app504004.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {

	public static final String stackTraceToString(Throwable ex, int length)
	{
		String s = stackTraceToString(ex);
		if (s != null) 
		{
			// A limit of 100 on a 3000 character trace keeps the first 100 characters. Shorter
			// traces come back whole.
			if (s.length() > length)
			{
				s = s.substring(0, length);
			}
		}
		return s;		
	}
	
	
	public static final String stackTraceToString(Throwable ex) 
	{		
		// The message is only a fallback; it survives only if the flush below throws IOException.
		String s = ex.getMessage();
		Writer result = new StringWriter();
	 	// Auto-flush is on, so each println from printStackTrace reaches the StringWriter.
	 	PrintWriter printWriter = new PrintWriter(result, true);
	 	ex.printStackTrace(printWriter);
	 	try
	 	{    	
	        printWriter.flush();
	        result.flush();
	        s = result.toString();
	 	}
	 	catch (IOException ignore)
	 	{	        
	 	}
	 	return s;
	}	
}
