/*
 * Produces lowercase 32-digit hexadecimal MD5 hashes of strings through one shared MessageDigest.
 */
package com.cyvotia.app504004.util;

import com.cyvotia.app504004.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils
{
	/**
	 * Shared across all calls; getMd5Hash is synchronized because a MessageDigest keeps state
	 * while it hashes.
	 */
	static MessageDigest md = null; 

	static
	{		
		try
		{
			md = MessageDigest.getInstance("MD5");	
		}
		catch (NoSuchAlgorithmException e)
		{		
			ErrorHandler.handleException(e);
		}
	}
		
	
	/**
	 * If MD5 is unavailable, the handler is told and the input string is returned unchanged.
	 */
	public static synchronized String getMd5Hash(String s)	
	{
		try 
		{
			if (md == null)
			{
				// initialize the MD5 encoder.
				md = MessageDigest.getInstance("MD5");		
			}
			// hash the input.
			byte[] messageDigest = md.digest(s.getBytes());		
			// Signum 1 reads the digest as a positive number, so a high first byte never gives a
			// minus sign.
			BigInteger number = new BigInteger(1, messageDigest);
			s = number.toString(16);
			// pad String to 32 characters.
			while (s.length() < 32) 
			{
				// toString(16) drops leading zero digits: a digest starting with byte 0x0f gives
				// 31 hex digits, and one "0" restores 32.
				s = "0" + s;
			}		
		}
		catch (NoSuchAlgorithmException e)
		{		
			// this should never happen.
			ErrorHandler.handleException(e);
		}
		return s;
	}
}
