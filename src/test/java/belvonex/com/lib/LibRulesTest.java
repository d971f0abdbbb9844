/*
 * The rules that the search rests on: wildcards, byte comparison and column alignment.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * These tests call the library classes directly on files in a temporary folder.
 */
class LibRulesTest
	{
	@TempDir Path iDir;
	
	
	/**
	 * Writes text to the file name in iDir and returns it as a TextFile.
	 */
	private TextFile file(String name, String text) throws Exception
		{
		// Writes the file and wraps its path in a TextFile.
		return new TextFile(new XString(Files.writeString(iDir.resolve(name), text).toString()));
		}
	
	
	@Test void wildcardsMatchWholeNamesAndEachEntryIsListedOnce() throws Exception
		{
		for (String name : new String[] {"a1.txt", "a12.txt", "ab.txt", "a1Xtxt"})
			{ file(name, name); }
		// FileNameList lists canonical paths, so the expected paths are built from the canonical
		// folder.
		String dir = iDir.toFile().getCanonicalPath()+"/";
		FileNameList list = new FileNameList(List.of(new XString(dir+"a?.txt"), new XString(dir+"*.txt"),
			new XString(dir+"none/*")), List.of(), false, true, false, true, true);
		// a?.txt gives a1.txt and ab.txt in name order, *.txt adds only a12.txt, and a1Xtxt fails
		// because '.' is matched literally. The missing folder none adds nothing.
		assertEquals(List.of(dir+"a1.txt", dir+"ab.txt", dir+"a12.txt"), list.stream().map(XString::string).toList());
		}
	
	
	@Test void contentEqualsComparesEveryByteOfRegularFiles() throws Exception
		{
		TextFile a = file("a", "abcd");
		assertTrue(a.contentEquals(file("b", "abcd")));
		assertFalse(a.contentEquals(file("first", "Xbcd")));
		// The files are of equal length, so the byte loop, not the length check, must catch a
		// difference at the first or the last byte.
		assertFalse(a.contentEquals(file("last", "abcX")));
		// A directory never equals a file.
		assertFalse(a.contentEquals(iDir.toFile()));
		}
	
	
	@Test void tabularizeAlignsColumnsOnTheLiteralDelimiter() throws Exception
		{
		TextFile table = file("t", "a|bbb|c\naaaa|b\nx.y\n");
		table.tabularize("|");
		// Column 0 is 4 wide ("aaaa"). Column 1 is 3 wide, because the "b" that ends the second
		// line is a last cell and is not counted. "x.y" holds no '|', so it stays one cell.
		assertEquals(List.of("a    bbb c", "aaaa b", "x.y"), Files.readAllLines(table.toPath()));
		}
	}
