/*
 * Runs smarter.main on data/sample.ttl into a temporary folder and checks its output files. The
 * files checked are the class counts, the subtype schema, the per-level instance lists, the
 * per-level N-Triples files and the property files. A second test calls the static helpers on
 * small hand-made sets and lists. For helpers that print, it captures System.out and compares what
 * they wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.riot.Lang;
import org.apache.jena.riot.RDFDataMgr;
import org.apache.jena.vocabulary.OWL;
import org.apache.jena.vocabulary.RDF;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class smarterTest {

	/**
	 * Each test gets a fresh root folder that is removed afterwards, so output files from one run
	 * never mix into another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String EX = "http://example.org/";

	static List<String> lines(File dir, String name) throws Exception {
		return Files.readAllLines(new File(dir, name).toPath());
	}

	static HashSet<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	/**
	 * data/sample.ttl makes the class Dog from an undeclared rdf:type, puts kim in the root T1,
	 * adds the children T1_0 (cat) and T1_0_0 (eve), joins hal to cat's set, and then inserts ann
	 * above T1_0, which moves T1_0 and T1_0_0 one level down.
	 * rex has a name with quotes and a backslash, and a urn: IRI.
	 */
	@Test
	public void splitsSampleIntoSubtypeLevels() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		// The arguments are the input file followed by the output directory.
		smarter.main(new String[] { "data/sample.ttl", out.getPath() });

		// Both sides are sets, so the order of lines in the file does not matter, but every line
		// must match exactly.
		assertEquals(set("TOTAL INSTANCES in Klass " + EX + "Person are 5", "TOTAL INSTANCES in Klass " + EX + "Dog are 1"),
				new HashSet<String>(lines(out, "classes.txt")));
		String org = "ORG " + EX + "Person SUB ";
		assertEquals(set("ORG " + EX + "Dog SUB T2 level 1 size 4", org + "T1 level 1 size 2", org + "T1_0 level 2 size 3",
				org + "T1_0_0 level 3 size 4", org + "T1_0_0_0 level 4 size 5"), new HashSet<String>(lines(out, "schema.txt")));

		HashMap<String, Integer> levels = new HashMap<String, Integer>();
		Model nt = ModelFactory.createDefaultModel();
		// The loop ends at the first missing instance_level_<lev> file, so levels must be numbered
		// without gaps from 1. Each level's lv<lev>.nt is read into one shared model.
		for (int lev = 1; new File(out, "instance_level_" + lev).exists(); lev++) {
			for (String inst : lines(out, "instance_level_" + lev)) {
				// HashMap.put returns the earlier value, so null means this instance has not
				// appeared at any lower level or earlier in this file.
				assertEquals(inst + " stands once", null, levels.put(inst, lev));
			}
			RDFDataMgr.read(nt, new File(out, "lv" + lev + ".nt").getPath(), Lang.NTRIPLES);
		}
		HashMap<String, Integer> expected = new HashMap<String, Integer>();
		expected.put(EX + "kim", 1);
		expected.put(EX + "rex", 1);
		expected.put(EX + "ann", 2);
		expected.put(EX + "cat", 3);
		expected.put(EX + "hal", 3);
		expected.put(EX + "eve", 4);
		// Map equality also fails if any unexpected instance appears in a level file.
		assertEquals(expected, levels);

		// The lv<n>.nt files together hold the sample's triples, literals and IRIs unchanged.
		Model in = RDFDataMgr.loadModel("data/sample.ttl");
		// The combined lv files are expected to lack Person's owl:Class declaration, so that one
		// triple is dropped from the input before comparing.
		in.remove(in.createResource(EX + "Person"), RDF.type, OWL.Class);
		// Isomorphism compares the graphs with blank nodes matched up to renaming.
		assertTrue(in.isIsomorphicWith(nt));
		assertTrue(lines(out, "lev3_props_instances").contains(EX + "email 2"));
		assertTrue(lines(out, "props_level").contains(EX + "phone 4"));
		assertTrue(lines(out, "subtypes.txt").contains("T1_0_0_0"));
	}

	/**
	 * Returns everything r wrote to System.out. The finally block puts the old stream back even if
	 * r throws.
	 */
	static String printed(Runnable r) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			r.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void publicHelpers() throws Exception {
		HashSet<String> ab = set("a", "b"), abc = set("a", "b", "c"), ab2 = set("a", "b"), ad = set("a", "d"), none = set();
		HashMap<String, HashSet<String>> inst = new HashMap<String, HashSet<String>>();
		HashMap<String, HashSet<String>> cls = new HashMap<String, HashSet<String>>();
		inst.put("i", ab);
		cls.put("C", abc);
		cls.put("D", ad);
		// Instance i has {a,b}. Class C has {a,b,c}, which gives true. Class D has {a,d}, which
		// lacks b and gives false.
		assertTrue(smarter.compa2(inst, cls, "C", "i"));
		assertFalse(smarter.compa2(inst, cls, "D", "i"));
		assertTrue(smarter.compa5(ab, abc));
		assertFalse(smarter.compa5(abc, ab));
		// An empty first set is expected to give true.
		assertTrue(smarter.compa5(none, ab));
		assertTrue(smarter.csicomp(ab, ab2));
		assertFalse(smarter.csicomp(ab, abc));
		assertFalse(smarter.csicomp(ab, ad));
		assertTrue(smarter.hasall(none, ab));
		assertTrue(smarter.hasall(ab, abc));
		assertFalse(smarter.hasall(ad, abc));
		assertTrue(smarter.checksame(none, set()));
		assertFalse(smarter.checksame(ab, abc));
		assertFalse(smarter.checksame(ab, ad));
		assertTrue(smarter.checksame(ab, ab2));
		// The expected counts are 2 shared items for {a,b} against {a,b,c} and 1 for {a,d} against
		// {a,b,c}.
		assertEquals(2, smarter.commons(ab, abc));
		assertEquals(1, smarter.commons(ad, abc));

		HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();
		lists.put("C", new ArrayList<String>(Arrays.asList("a", "b")));
		lists.put("i", new ArrayList<String>(Arrays.asList("a")));
		// C's list is [a,b]. Against [a,x,y] the expected result is 2, and against [x,y,z,w] with
		// no shared item it is 0.
		assertEquals(2, smarter.differby(lists, new ArrayList<String>(Arrays.asList("a", "x", "y")), "C", 0));
		assertEquals(0, smarter.differby(lists, new ArrayList<String>(Arrays.asList("x", "y", "z", "w")), "C", 0));

		assertEquals("B", smarter.nextchar("A"));

		File dir = tmp.newFolder("d");
		new File(dir, "one.txt").createNewFile();
		new File(dir, "sub").mkdir();
		new File(dir, "sub/two.txt").createNewFile();
		// \R splits on any line break, and the set ignores listing order. two.txt inside sub is
		// expected as a bare name.
		assertEquals(set("one.txt", "two.txt"), set(printed(() -> smarter.listFilesForFolder(dir)).split("\\R")));
		// A list is used here because the printed lines must appear in exactly this order.
		assertEquals(Arrays.asList("JUST TESTING !", "a", "---", "a", "b", "ENDS TEST-"),
				Arrays.asList(printed(() -> smarter.showboth(lists, lists, "C", "i")).split("\\R")));
	}
}
