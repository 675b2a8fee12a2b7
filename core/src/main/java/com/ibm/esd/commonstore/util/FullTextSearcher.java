package com.ibm.esd.commonstore.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Simple full-text search algorithm for searching a search pattern
 * within a file. The given file must be a character or text file,
 * i.e., a binary will NOT be searched correctly!
 * 
 * The FullTextSearcher provides several search() methods which search
 * for the given pattern forwards if start offset is smaller than end
 * offset (or end offset is -1, up to the end of the file), otherwise
 * backwards. Search is case-sensitive if case sensitive flag is set to
 * true; otherwise, search is case-insensitive. The maximum find number
 * limits the number of matches to be returned.
 * 
 * Implementation Note: Searching is subdivided into several search
 * frames to efficiently read only single parts of the file. Thus, the
 * search frame buffer is defined to be about 5MB and will be moved
 * around looking for the search pattern. In this one can run into
 * trouble as the buffer interface (char array) could limit the size
 * of the file beeing searched for the pattern! Thus, as long as the
 * char array matches the JVMs limit everything should run fine.
 * 
 * The algorithm used is a simplified version of Boyer Moore search
 * algorithm, i.e., Boyer Moore Horspool.
 */
public class FullTextSearcher
{

	/**
	 * Size of search-frame buffer is defined as 5MB
	 */
	private static final int SEARCH_FRAME_BUFFER_SIZE = (int) (5 * 1024 * 1024); // 5MB

	private static final boolean FORWARD = true;

	private static final boolean BACKWARD = false;

	public static final boolean CASE_SENSITIVE = true;

	public static final boolean CASE_INSENSITIVE = false;

	/**
	 * Hashtable for computing the skip algorithm (Character -> Integer).
	 */
	private static Hashtable skipTable = null;

	/**
	 * Searches backwards from file end-offset for the text pattern (but
	 * not earlier than 'startOffset'); file end-offset is where the
	 * search should start (->pattern size position exclusive), reverted
	 * from a normal search pattern. "endOffset" can be "-1", which
	 * means that the search starts at the end of the file. The
	 * "findLimit" must be greater than zero. A find-limit of "x" means
	 * that the first x occurrences in the file which match with the
	 * pattern are searched for (ordered by search direction). A
	 * find-limit of "1" means that only the last occurrence of the text
	 * pattern inside the file is returned. "caseSensitive" switches
	 * on/off case sensitivity, i.e., "a" = "A".
	 * 
	 * Returns the number of pattern matches inside the specified search
	 * frame (findLimit) or "-1" if an error occured.
	 */
	private static final int backwardFrameSearch(String pattern, File fRef, long startOffset, long endOffset, boolean caseSensitive, long findLimit, Vector offsets) throws FileNotFoundException, IOException
	{
		// Initialize Default Values from Parameters
		int matchCount = 0;

		if (pattern == null || pattern.equals("") || fRef == null || startOffset < 0 || endOffset < -1 || findLimit <= 0 || offsets == null)
		{
			return -1;
		}

		// Initialize Internal Buffers
		char[] patternChars = pattern.toCharArray();
		int patternSize = patternChars.length;
		char[] buffer = new char[SEARCH_FRAME_BUFFER_SIZE];
		// Consecutive frames overlap by patternSize-1 chars, so a match that crosses a frame
		// boundary still lies whole inside the next frame. For a 6-char pattern the frame moves
		// back by buffer.length-5.
		int returnedStep = patternSize - 1; // Overlap between consecutive frames
		long currentStartOffset = 0;
		long currentEndOffset = 0;
		long fileSize = fRef.length();

		if (endOffset == -1)
		{
			// This is negative when the file is smaller than one frame. The startOffset check
			// below then clamps it and makes this the final frame.
			currentStartOffset = fileSize - SEARCH_FRAME_BUFFER_SIZE;
			currentEndOffset = fileSize;
		}
		else
		{
			currentStartOffset = endOffset - SEARCH_FRAME_BUFFER_SIZE; // CS_DEV_CMNT
																		// -
																		// Time
																		// intensive
																		// (./
																		// +).
																		// Possible
																		// to
																		// init
																		// only
																		// once
					// outside & change referenced value.
			currentEndOffset = endOffset;
		}

		int readBytes = 0;
		boolean searchComplete = false; // Break Conditions
		// QA_CMNT - CERR is ignored at the moment!
		while (!searchComplete)
		{
			// A new reader is opened for each frame because FileReader can only skip forward.
			// Offsets count decoded chars, not raw bytes.
			FileReader readFile = new FileReader(fRef);
			if (startOffset > currentStartOffset)
			{
				// Perform one final read.
				currentStartOffset = startOffset;
				// Set buffer size to actually required buffer size.
				buffer = new char[new Long(currentEndOffset - currentStartOffset).intValue()];
				searchComplete = true;
			}
			// Set offset to fill buffer with search pattern instances.
			readFile.skip(currentStartOffset);
			// Fill Buffer with subsection of file and search for pattern.
			readBytes = readFile.read(buffer, 0, buffer.length);
			if (readBytes != -1)
			{
				// Search backwards for pattern occurrences.
				int searchResult = (int) searchBackward_Boyer_Moore(patternChars, buffer, currentStartOffset, caseSensitive, (findLimit - matchCount), offsets);
				matchCount += searchResult;

				if (matchCount >= findLimit)
				{
					searchComplete = true;
				}
				else
				{
					// Set readStreamOffset to front side of current frame.
					currentEndOffset -= (buffer.length - returnedStep);
					// Set searchStartOffset to front side of current frame.
					currentStartOffset -= (buffer.length - returnedStep);
				}

			}
			else
			{
				// Frame lies beyond the last char: move on to the previous frame.
				currentEndOffset -= (buffer.length - returnedStep);
				currentStartOffset -= (buffer.length - returnedStep);
			}
			readFile.close();
		}
		return matchCount;
	}

	/**
	 * Sets all buffer entries ranging from 'start' up to the end of the
	 * array to zero, i.e., '\0'.
	 * 
	 * @param start
	 *            BufferIdx.
	 * @param buffer
	 */
	private static final void clearRestBuffer(int start, char[] buffer)
	{
		int bufferSize = buffer.length;
		for (int i = start; i < bufferSize; i++)
		{
			buffer[i] = '\0';
		}
	}

	/**
	 * Searches forward from file start-offset to the file end for the
	 * text pattern (but earlier than "endOffset"); file start-offset is
	 * where the search should start (<- pattern size position
	 * inclusive). "endOffset" can be "-1", which means that the search
	 * runs up to the end of the file. The "findLimit" must be greater
	 * than zero. A find-limit of "x" means that the first x occurrences
	 * in the file which match with the pattern are searched for
	 * (ordered by search direction). A find-limit of "1" means that
	 * only the first occurrence of the text pattern inside the file is
	 * returned. "caseSensitive" switches on/off case sensitivity, i.e.,
	 * "a" = "A".
	 * 
	 * Returns the number of pattern matches inside the specified search
	 * frame (findLimit) or "-1" if an error occured.
	 */
	private static final int forwardFrameSearch(String pattern, File fRef, long startOffset, long endOffset, boolean caseSensitive, long findLimit, Vector offsets) throws FileNotFoundException, IOException
	{
		// Initialize Default Values from Parameters
		int matchCount = 0;
		if (pattern == null || pattern.equals("") || fRef == null || startOffset < 0 || endOffset < -1 || findLimit <= 0 || offsets == null)
		{
			return -1;
		}
		// Initialize Internal Buffers
		char[] patternChars = pattern.toCharArray();
		int patternSize = patternChars.length;
		char[] buffer = new char[SEARCH_FRAME_BUFFER_SIZE];
		int returnedStep = patternSize - 1; // Overlap between consecutive frames
		int readBytes = 0;
		boolean searchComplete = false;
		boolean initialRun = true;
		boolean closingRun = false;
		long currentStartOffset = startOffset; // Needed for recorded offset
												// return
		long currentEndOffset = 0;
		if (endOffset == -1)
		{
			// -1 means search up to the end of the file.
			endOffset = fRef.length();
		}
		currentStartOffset = startOffset;
		// Frames run forward in steps of buffer.length - (patternSize-1), so boundary matches are
		// found as in the backward case.
		currentEndOffset = currentStartOffset + SEARCH_FRAME_BUFFER_SIZE;

		// Break Conditions
		while (!searchComplete)
		{
			FileReader readFile = new FileReader(fRef);
			if (endOffset < currentEndOffset)
			{ // set last round to close iteration
				currentEndOffset = endOffset;
				// Set buffer size matching up to the end offset
				buffer = new char[new Long(currentEndOffset - currentStartOffset).intValue()];
				searchComplete = true;
			}
			// Set offset to fill buffer with search pattern instances
			readFile.skip(currentStartOffset);
			// Fill Buffer with subsection of file and search for pattern
			readBytes = readFile.read(buffer, 0, buffer.length);
			if (readBytes != -1)
			{
				int searchResult = (int) searchForward_Boyer_Moore(patternChars, buffer, currentStartOffset, caseSensitive, (findLimit - matchCount), offsets);
				matchCount += searchResult;
				if (matchCount >= findLimit)
				{
					searchComplete = true;
				}
				else
				{
					currentEndOffset += (buffer.length - returnedStep);
					currentStartOffset += (buffer.length - returnedStep);
				}
			}
			else
			{
				// No chars left after this frame start.
				searchComplete = true;
			}
			readFile.close();
		}
		return matchCount;
	}

	/**
	 * Initializes the skip table for performing the boyer moore search.
	 * 
	 * @param searchPattern
	 * @param forward
	 * @param caseSensitive
	 */
	private static final void initSkipTable(char[] searchPattern, boolean forward, boolean caseSensitive)
	{
		int patternSize = searchPattern.length;
		skipTable = new Hashtable(patternSize);
		if (forward)
		{ // Regular (forward) search init
			for (int i = 0; i < patternSize; i++)
			{
				Character keyChar = new Character(searchPattern[i]);
				// Forward skip is the distance from the char to the pattern end. Later occurrences
				// overwrite earlier ones, so for "ABCA": A->0, B->2, C->1.
				Integer valueInt = new Integer(patternSize - i - 1);
				if (caseSensitive)
				{
					if (skipTable.containsKey(keyChar))
					{
						skipTable.remove(keyChar);
					}
					skipTable.put(keyChar, valueInt);
				}
				else
				{
					// In case-insensitive mode both the original char and its lower-case form map
					// to the same skip, because the search lowercases text chars before lookup.
					Character keyCharAlt = new Character(Character.toLowerCase(searchPattern[i]));
					if (skipTable.containsKey(keyChar) || skipTable.contains(keyCharAlt))
					{
						skipTable.remove(keyChar);
						skipTable.remove(keyCharAlt);
					}
					skipTable.put(keyChar, valueInt);
					skipTable.put(keyCharAlt, valueInt);
				}
			}
		}
		else
		{ // Reverse (backward) search init
			for (int i = (patternSize - 1); i >= 0; i--)
			{
				Character keyChar = new Character(searchPattern[i]);
				// The backward skip is the index itself. The loop runs from the end, so the first
				// occurrence wins: for "ABCA": A->0, B->1, C->2.
				Integer valueInt = new Integer(i);
				if (caseSensitive)
				{
					if (skipTable.containsKey(keyChar))
					{
						skipTable.remove(keyChar);
					}
					skipTable.put(keyChar, valueInt);
				}
				else
				{
					Character keyCharAlt = new Character(Character.toLowerCase(searchPattern[i]));
					if (skipTable.containsKey(keyChar) || skipTable.contains(keyCharAlt))
					{
						skipTable.remove(keyChar);
						skipTable.remove(keyCharAlt);
					}
					skipTable.put(keyChar, valueInt);
					skipTable.put(keyCharAlt, valueInt);
				}
			}
		}
	}

	/**
	 * Universal find method, that will search for the given text
	 * pattern inside the specified file. "startOffset" and "endOffset"
	 * specify the valid search range. If "startOffset" <= "endOffset"
	 * then a forward search will be done, whereas in the other case a
	 * backward search will be done. The number of matches to be found
	 * can be specified via parameter. "caseSensitive" switches on/off
	 * case sensitivity, i.e., "a" = "A". Returns the number of pattern
	 * matches inside the specified search frame (findLimit) paired with
	 * their byte offset (ByteOffset inclusive of text pattern size) or
	 * '-1' if an error occured.
	 */
	public static final long search(String text, File fRef, long startOffset, long endOffset, boolean caseSensitive, long findLimit, Vector offsets) throws FileNotFoundException, IOException
	{
		// This clears a table that may remain from a different pattern or direction.
		skipTable = null;
		long matchCount = 0;
		boolean searchForward = true;
		long searchStartOffset = 0;
		long searchEndOffset = 0;
		long returnCode = -1;
		// Search Direction Determination
		if ((startOffset < 0 && endOffset >= 0) || (endOffset >= 0 && startOffset > endOffset))
		{
			searchForward = false;
			searchStartOffset = endOffset;
			searchEndOffset = startOffset;
		}
		else if ((startOffset >= 0 && startOffset <= endOffset) || (endOffset < 0 && startOffset >= 0))
		{
			searchForward = true;
			searchStartOffset = startOffset;
			searchEndOffset = endOffset;
		}
		else
		{
			return -1; // Offset definition does not make much sense, i.e.,
						// everything is invalid ( -1 , -1 ).
		}
		// Call the corresponding (range) search method.
		if (searchForward)
		{
			returnCode = forwardFrameSearch(text, fRef, searchStartOffset, searchEndOffset, caseSensitive, findLimit, offsets);
		}
		else
		{ // !searchForward
			returnCode = backwardFrameSearch(text, fRef, searchStartOffset, searchEndOffset, caseSensitive, findLimit, offsets);
		}
		skipTable = null;
		return returnCode;
	}

	/**
	 * 
	 * @param search
	 * @param text
	 * @param textStartOffset
	 * @param caseSensitive
	 * @param findLimit
	 *            Number of matches to be found.
	 * @param offsets
	 * @return
	 */
	private static final long searchBackward_Boyer_Moore(char[] search, char[] text, long textStartOffset, boolean caseSensitive, long findLimit, Vector offsets)
	{
		long matchCount = 0;
		if (search == null || text == null || search.length == 0 || textStartOffset < 0 || findLimit < 0 || offsets == null)
		{
			return -1;
		}
		if (skipTable == null)
		{
			initSkipTable(search, BACKWARD, caseSensitive);
		}
		int searchSize = search.length;
		int textSize = text.length;
		// The window starts at the end of the buffer and moves toward index 0. The pattern is
		// compared left to right from searchPosition 0.
		int textPosition = textSize - searchSize; // Text position is where the
													// search pattern matches up
													// with the text pattern.
		int searchPosition = 0; // Search position is the iterator within the
								// search pattern.
		char textChar;
		char searchChar;
		while ((textPosition >= 0) && (findLimit > matchCount))
		{
			// Check if first match is found, i.e., if we have searchSize
			// (number of search pattern bytes) consecutive matches.
			if (searchPosition == searchSize)
			{
				// After a full match textPosition has moved past the window, so subtracting
				// searchSize gives the start of the window.
				offsets.add(new Long(textStartOffset + textPosition - searchSize));
				matchCount++;
				searchPosition = 0;
				// The window moves back searchSize+1 from its end position, to the window ending
				// one char before the match just found.
				textPosition -= searchSize + 1; // Take searchSize back.
				if (textPosition < 0)
				{
					continue; // Do NOT try to use skiptable!
				}

			}
			if (!caseSensitive)
			{
				textChar = Character.toLowerCase(search[searchPosition]);
				searchChar = Character.toLowerCase(text[textPosition]);
			}
			else
			{
				// caseSensitive == TRUE!
				textChar = search[searchPosition];
				searchChar = text[textPosition];
			}
			if (textChar == searchChar)
			{
				// Direct match: Continue searching consecutively upwards.
				textPosition++; // Take searchPosition-1 forward to previous
								// match position.
				searchPosition++; // Take searchPosition forward.
			}
			else
			{
				// Char match error: Search pattern instance not found -> check
				// for next search start offset using the skip table.
				Character errorChar = new Character(searchChar);
				Integer skipChars = (Integer) skipTable.get(errorChar);
				int skip;
				if (skipChars == null)
				{
					skip = searchSize;
				}
				else
				{
					skip = skipChars.intValue();
				}
				// The larger of the skip and the matched-prefix retreat is used, so the window
				// always moves back at least one position.
				if (searchPosition > skip)
				{
					textPosition = textPosition - searchPosition - 1;
				}
				else
				{
					textPosition -= skip;
				}
				searchPosition = 0;
			}
		}
		return matchCount;
	}

	/**
	 * Full text search algorithm performing a forward search on the
	 * given text array using the provided search string. The algorithm
	 * is a simplified version of the Boyer Moore algorithm, i.e., the
	 * Boyer Moore Horspool algorithm, allowing an almost linear
	 * complexity of O(n) compared to the normal brute-force textSize *
	 * searchSize.
	 * 
	 * @param search
	 *            CS_DEV_CMNT - Boolean conditions are checked over and
	 *            over: Reduce to "static boolean" config in order to
	 *            increase performance!
	 * @param text
	 * @param textStartOffset
	 * @param caseSensitive
	 * @param findLimit
	 * @return
	 */
	private static final long searchForward_Boyer_Moore(char[] search, char[] text, long textStartOffset, boolean caseSensitive, long findLimit, Vector offsets)
	{
		long matchCount = 0; // Match counter for regular search and findLimit
								// comparison.
		if (search == null || text == null || search.length == 0 || textStartOffset < 0 || findLimit < 0 || offsets == null)
		{
			return -1; // Parameter input does not constitute a valid search
						// pattern instance, i.e., everything is invalid ( -1
						// , -1 , -1 , -1 ).
		}
		// Initialize needed forward-search skip table.
		if (skipTable == null)
		{
			initSkipTable(search, FORWARD, caseSensitive);
		}
		// Initialize internal buffers
		int searchSize = search.length;
		int textSize = text.length;
		// Both indices start at the last pattern char. Horspool compares right to left inside the
		// window.
		int textPosition = searchSize - 1; // 0-start param, next text-pos
											// start
		int searchPosition = searchSize - 1; // 0-start param, next test-pos
												// start
		char textChar; // Single char text buffer for access and handling
						// reduction
		char searchChar; // Single char search buffer for access and handling
							// reduction.
		while ((textPosition < textSize) && (findLimit > matchCount))
		{
			// Check if completely (last char) matched
			if (searchPosition < 0)
			{
				// Once all chars match, textPosition is one before the match, so +1 gives its
				// first char. A 3-char match at buffer 10..12 records textStartOffset+10.
				offsets.add(new Long(textStartOffset + (textPosition + 1)));
				matchCount++;
				searchPosition = searchSize - 1; // /Reset
				// The position goes from one before the match to its last char plus one. For the
				// match at 10..12: 9+4=13, so the next window is 11..13.
				textPosition += (searchSize + 1); // Reset, even if textPosition
													// move has been done.
													// //
				if (textPosition >= textSize)
				{ // Do NOT use skiptable if text-end is reached /-
					continue;
				}
			}
			if (!caseSensitive)
			{
				textChar = Character.toLowerCase(search[searchPosition]);
				searchChar = Character.toLowerCase(text[textPosition]);
			}
			else
			{ // caseSensitive == TRUE!
				textChar = search[searchPosition];
				searchChar = text[textPosition];
			}
			if (textChar == searchChar)
			{
				// Direct match: Continue searching consecutively upwards.
				textPosition--; // Take searchPosition-1 forward to new match
								// position.
				searchPosition--; // Take searchPosition forward.
			}
			else
			{
				// Char match error: Search pattern instance not found -> check
				// for next search start offset using the skip table.
				Character errorChar = new Character(searchChar);
				Integer skipChars = (Integer) skipTable.get(errorChar);
				int skip;
				if (skipChars == null)
				{
					skip = searchSize;
				}
				else
				{
					skip = skipChars.intValue();
				}
				// The larger of the table skip and the distance already compared is used, so the
				// window always moves forward.
				if ((searchSize - searchPosition) > skip)
				{
					textPosition = textPosition + searchSize - searchPosition;
				}
				else
				{
					textPosition += skip;
				}
				searchPosition = searchSize - 1; // -1 as array idx
			}
		}
		return matchCount;
	}

	/**
	 * Brute force alternative search algorithm for the forward search
	 * on the given text array using the provided search string. The
	 * algorithm is the normal brute-force textSize * searchSize
	 * algorithm, allowing an complexity of O(n^2). Adds the text offset
	 * of each match to 'offsets' and returns the number of matches
	 * found.
	 * 
	 * @param search
	 * @param text
	 * @param textStartOffset
	 * @param caseSensitive
	 * @return
	 */
	private static final long searchForward_Brute_Force(char[] search, char[] text, long textStartOffset, boolean caseSensitive, long findLimit, Vector offsets)
	{
		// Initialize internal values for iteration.
		long matchCount = 0; // Match counter for findLimit.
		long searchSize = search.length;
		long textSize = text.length;
		int textPosition = 0; // Iterator instance of current text position.
								// move.
		int searchPosition = 0;
		char textChar;
		char searchChar;
		boolean match;
		// Iterate over whole text array and search for instances. Find limit is
		// inclusive.
		for (textPosition = 0; (matchCount < findLimit) && (textPosition <= (textSize - searchSize)); textPosition++)
		{
			match = true;
			searchPosition = 0;
			int x = textPosition;
			// Compare text with search instance.
			while ((searchPosition < searchSize) && (match))
			{
				if (!caseSensitive)
				{
					textChar = Character.toLowerCase(search[searchPosition++]);
					searchChar = Character.toLowerCase(text[x++]);
				}
				else
				{ // caseSensitive
					textChar = search[searchPosition++];
					searchChar = text[x++];
				}
				if (textChar == searchChar)
				{
					match = true;
				}
				else
				{
					match = false;
				}
			}
			// Search completely before text end found match, i.e., reached
			// search pattern size!
			if (match)
			{ // Add found offset position to vector.
				offsets.add(new Long(textStartOffset + textPosition));
				matchCount++;
			}
		}
		return matchCount;
	}

	/**
	 * Universal find method, that will search for the given text
	 * pattern inside the specified file. "startOffset" and "endOffset"
	 * specify the valid search range. If "startOffset" <= "endOffset"
	 * then a forward search will be done, whereas in the other case a
	 * backward search will be done. The number of matches to be found
	 * can be specified via parameter. "caseSensitive" switches on/off
	 * case sensitivity, i.e., "a" = "A". Returns the found pattern
	 * matches as offsets or null if an error occured or nothing is
	 * found. <CS_DEV_CMNT> Not nested, thus some code parts are
	 * copied!
	 */
	public static final long[] search(String text, File fRef, long startOffset, long endOffset, boolean caseSensitive, long findLimit) throws FileNotFoundException, IOException
	{
		skipTable = null;
		long matchCount = 0;
		Vector positions = new Vector(); // Dynamic growing array with found
											// search pattern offsets.
		boolean searchForward = true;
		long searchStartOffset = 0;
		long searchEndOffset = 0;
		long returnCode = -1;
		// Search Direction Determination
		if ((startOffset < 0 && endOffset >= 0) || (endOffset >= 0 && startOffset > endOffset))
		{
			searchForward = false;
			searchStartOffset = endOffset;
			searchEndOffset = startOffset;
		}
		else if ((startOffset >= 0 && startOffset <= endOffset) || (endOffset < 0 && startOffset >= 0))
		{
			searchForward = true;
			searchStartOffset = startOffset;
			searchEndOffset = endOffset;
		}
		else
		{
			return null; // Offset definition does not make much sense, i.e.,
							// everything is invalid ( -1 , -1 ).
		}
		// Call the corresponding (range) search method.
		if (searchForward)
		{
			returnCode = forwardFrameSearch(text, fRef, searchStartOffset, searchEndOffset, caseSensitive, findLimit, positions);
		}
		else
		{ // !searchForward
			returnCode = backwardFrameSearch(text, fRef, searchStartOffset, searchEndOffset, caseSensitive, findLimit, positions);
		}
		skipTable = null;
		// --------------------------------------------------------
		long[] matchOffsets = null;
		// Set return type to long array for performance ( quick array index
		// access)
		int matchFound = positions.size();
		// No match yields null rather than an empty array, the same as for invalid offsets.
		if (matchFound > 0)
		{
			matchOffsets = new long[matchFound];
			for (int i = 0; i < matchFound; i++)
			{
				// Auto-unboxing of the Long stored by the search routines.
				long matchOffset = (Long) positions.elementAt(i);
				matchOffsets[i] = matchOffset;
			}
		}
		return matchOffsets;
	}

}; // classEND
