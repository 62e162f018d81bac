/*
 * Loads an RDF/OWL data file with Jena, groups each class's instances by the set of predicates
 * they use, and arranges those groups into a per-class tree of named subtypes that is written out
 * level by level. main first gathers classes, each instance's predicate set and each
 * instance-predicate value list into maps. For each class it then takes the intersection of its
 * instances' predicate sets as root subtype T<n>, and places every other instance either in a
 * subtype with an equal set, above a subtype whose set strictly contains its own, or as a new
 * child of the best-matching subtype. The maps subtype2, subtypesin, fatheris, subtypesof and
 * subtype_grouping describe the same subtypes and are edited together on every insert or rename.
 * Finally it writes classes.txt, subtypes.txt, schema.txt and, per level, instance lists,
 * predicate counts and an N-Triples file; the static helpers are set and list comparisons.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.OntModelSpec;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.riot.out.NodeFmtLib;
import org.apache.jena.util.FileManager;
import org.apache.jena.util.iterator.ExtendedIterator;

public class smarter {


	static OntModel owlModel;


	/**
	 * Returns the character that follows the first character of s, e.g. "A" gives "B"; s must have
	 * at least one character or charAt throws.
	 */
	public static String  nextchar(String s) 
	{
		int charValue = s.charAt(0);
		String next = String.valueOf(((char) (charValue+1)));
		return  next;
	}

	/**
	 * Prints the names of all plain files under folder, recursing into subdirectories; folder must
	 * be a directory, since listFiles returns null otherwise and the loop would throw.
	 */
	public static void listFilesForFolder(final File folder) {
		for (final File fileEntry : folder.listFiles()) {
			if (fileEntry.isDirectory()) {
				listFilesForFolder(fileEntry);
			} else {
				System.out.println(fileEntry.getName());
			}
		}
	}

	
	/**
	 * True when every string stored under vtname in cst also occurs under vtname in ccst; vtname
	 * must be a key of both maps, or iterating the null list throws.
	 */
	public static boolean compa(HashMap <String,ArrayList<String>> cst, HashMap <String,ArrayList<String> > ccst, String vtname) {
		ArrayList<String> compa = cst.get(vtname);
		ArrayList<String> compa2 = ccst.get(vtname);
		for(String w:compa) {
			
			if(!compa2.contains(w)) {
				return false;
			}
		}
		return true;

	}
	
	/**
	 * Subset test across two maps with different keys: every entry of cst[iname] must be in
	 * ccst[vtname]. main passes an instance's predicate set and its class's common set; since the
	 * common set is contained in the instance's set, a true result means the two sets are equal.
	 */
	public static boolean compa2(HashMap <String,HashSet<String>> cst, HashMap <String,HashSet<String> > ccst, String vtname,String iname) {
		HashSet<String> compa = cst.get(iname);
		HashSet<String> compa2 = ccst.get(vtname);
		for(String w:compa) {
			if(!compa2.contains(w)) {
				return false;
			}
		}
		return true;

	}

	/**
	 * True when every element of cst[vtname] is in compa2, with duplicates and order ignored.
	 */
	public static boolean compa3(HashMap <String,ArrayList<String>> cst, ArrayList<String>  compa2, String vtname) {


		ArrayList<String> compa = cst.get(vtname);
		for(String w:compa) {
			if(!compa2.contains(w)) {
				return false;
			}
		}
		return true;

	}

	/**
	 * Plain subset test: true when every element of in is also in tocomp, so an empty in gives
	 * true. main uses it to ask whether an instance's predicates fit inside a subtype's.
	 */
	public static boolean compa5(HashSet<String> in, HashSet<String>  tocomp) {

		
		
		for(String w:in) {
			if(!tocomp.contains(w)) {
				return false;
			}
		}
		return true;

	}
	
	/**
	 * Set equality by size and then containment; for example {a,b} and {a,c} pass the size check
	 * but fail on a.
	 */
	public static boolean csicomp(HashSet<String> in, HashSet<String>  tocomp) {

		
		
		int aa =in.size();
		int bb =tocomp.size();
	if(aa!=bb) return false;
		for(String w:in) {
			if(!tocomp.contains(w)) {
				return false;
			}
		}
		return true;

	}


	/**
	 * True when every element of compa is in compa2; vtname is not read.
	 */
	public static boolean compa4(ArrayList<String> compa, ArrayList<String>  compa2, String vtname) {



		for(String w:compa) {
			if(!compa2.contains(w)) {
				return false;
			}
		}
		return true;

	}
	
	/**
	 * Size of the intersection, e.g. {a,b,c} against {b,c,d} gives 2.
	 */
	public static int commons(HashSet<String> comein, HashSet<String>current) {
		int coms = 0;
		
		for(String w:comein) {
			if(current.contains(w)) {
				coms++;
			}
			
		}
		return coms;
	}
	/**
	 * Subset test (comein within current), with an empty comein returning true at once. main
	 * passes a subtype's set as comein to check that an instance has all of its predicates.
	 */
	public static boolean hasall(HashSet<String> comein, HashSet<String>current) {
		int aa =comein.size();
		if(aa==0) return true;
		for(String w:comein) {
			if(!current.contains(w)) {
				return false;
			}
			
		}
		return true;
	}
	/**
	 * Set equality: the sizes must match, two empty sets are equal, and then every element of
	 * comein must be in current.
	 */
	public static boolean checksame(HashSet<String> comein, HashSet<String>current) {
		int aa =comein.size();
		int bb =current.size();
		if(aa!=bb) return false;
		if(aa==0) return true;
		
		for(String w:comein) {
			if(!current.contains(w)) {
				return false;
			}
			
		}
		return true;
	}
	
	/**
	 * Only when the two lists' sizes differ by exactly one does it print both and count the
	 * elements of compa2 missing from compa; e.g. compa [a,b] and compa2 [a,b,c] give 1. Any other
	 * size difference returns 0.
	 */
	public static int differby(HashMap<String,ArrayList<String>> cst, ArrayList<String> compa2, String vtname, int by ) {


		ArrayList<String> compa = cst.get(vtname);
		int aa =compa.size();
		int bb =compa2.size();
		int dif =Math.abs(aa-bb);
		int no=0;
		
		if(dif==1) {
				System.out.println("BAKTHR");
				for(String w:compa2) {
					System.out.println(w);
				}
				System.out.println("next");
				for(String w:compa) {
				System.out.println(w);
				}
			for(String w:compa2) {
				
				if(!compa.contains(w)) {
					no++;
				}
			}

		}
		return no;

	}
	
	/**
	 * Prints cst[iname] and ccst[vtname] between marker lines; both keys must exist.
	 */
	public static void showboth(HashMap <String,ArrayList<String>> cst, HashMap <String,ArrayList<String> > ccst, 
			String vtname, String iname) {
		ArrayList<String> compa = cst.get(iname);
		ArrayList<String>  compa2 = ccst.get(vtname);
		System.out.println("JUST TESTING !");
		for(String w:compa) {
			System.out.println(w);
		}
		System.out.println("---");
		for(String w:compa2) {
			System.out.println(w);
		}
		System.out.println("ENDS TEST-");
		

	}
	



	/**
	 * Expects args[0], a data file read by Jena's FileManager, and args[1], an output directory
	 * that is created if missing. The maps below are all keyed by the strings Jena gives for
	 * resources.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String[] args) {

		int orignum=0;
		if (args.length < 2) {
			System.out.println("WRONG ARGS! ");
			System.exit(1);

		}
		else{
			System.out.println("DATAFILE "+ args[0] +" DIR "+args[1]);
		}
		String dirname=args[1];
		HashMap<String,Integer> CountOfTypes = new HashMap<String,Integer>();
		// Type label to level; classes start at 1, and every subtype added later is stored as
		// "class **name**".
		HashMap<String,Integer> Hl = new HashMap<String,Integer>();
		// Subtype name to the predicate set that defines it.
		HashMap <String, HashSet<String> > subtype2 = new HashMap <String, HashSet<String>>();
		// Subtype name to its level; roots are 1.
		HashMap <String, Integer > subtypesin = new HashMap <String, Integer> ();
		// Class to the names of all its subtypes at every level.
		HashMap <String, HashSet<String> > subtypesof= new HashMap <String, HashSet<String>>();
		// Subtype name to its father subtype name; roots get no entry.
		HashMap <String, String> fatheris= new HashMap <String, String>();
		// Predicate to the last level it was seen at; props_m keeps the first.
		HashMap <String, Integer > props_l = new HashMap <String, Integer> ();
		HashMap <String, Integer > props_m = new HashMap <String, Integer> ();
		// Predicate to the set of levels, as strings, where it occurs.
		HashMap <String, HashSet<String> > properts= new HashMap <String, HashSet<String>>();
		// Instance to the set of predicate tokens taken from its statements, each still ending in
		// a comma.
		HashMap <String, HashSet<String>> csi= new HashMap <String, HashSet<String>>();
		// Instance URI concatenated with predicate URI, mapped to that predicate's values in
		// N-Triples form.
		HashMap <String, ArrayList<String>> csivalue= new HashMap <String, ArrayList<String>>();
		// Subjects that are not typed individuals.
		HashSet <String> iclasses= new HashSet<String>();
		// Subtype name to its class, filled while schema.txt is written.
		HashMap <String, String> typeofsubtype = new HashMap <String, String> ();
		
		// All classes, in the order found; the per-class loop follows this order.
		ArrayList <String> Vt= new ArrayList<String>();
		// Subtype name to the instances placed in it.
		HashMap <String, HashSet<String> > subtype_grouping = new HashMap <String, HashSet<String>>();
		HashSet<String> indies = new HashSet<String>();
		// Class to the predicates shared by all of its instances.
		HashMap <String, HashSet<String>> ccst= new HashMap <String, HashSet<String> >();
		// Class to the instances whose own class is exactly that class.
		HashMap <String, HashSet<String>> typos= new HashMap <String, HashSet<String> >();
		

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		System.out.println(sdf.format(cal.getTime()));

		String init = sdf.format(cal.getTime())+"";

		
		
		try {


			// OWL_MEM has no reasoner, so class membership below comes from asserted rdf:type
			// statements only.
			OntModel mmm = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null ); 
			FileManager.get().readModel( mmm, args[0] );

			System.out.println("END LOADING FILE.");

			cal = Calendar.getInstance();
			System.out.println(sdf.format(cal.getTime()));

			// First pass records every declared class and counts the instance listings, which may
			// include the same resource under several classes.
			ExtendedIterator<OntClass> classes = mmm.listClasses();
			int noclass=0;
			int co1=0;
			while ( classes.hasNext() ) {
				OntClass thisClass = classes.next();
				noclass++;

				ArrayList<String> terminals = new ArrayList<String>();
				terminals.add(thisClass.toString());
				Hl.put(thisClass.toString(),1);
				Vt.add(thisClass.toString());
				
				
		
				
				ExtendedIterator in = thisClass.listInstances();
				while ( in.hasNext() ) {
					co1++;
					
					in.next();
				}
			}
			System.out.println("ENDS HERE! NOCLASSES="+noclass+" indies "+co1);


			int intro=0;
			int nnoclass=0;
			
			// Second pass turns any rdf:type target that is not yet a known class into a class, so
			// the third pass sees its instances.
			ResIterator iter = mmm.listSubjects();
			int conts=0;
			int noconts=0;
			int koiter=0;
			while (iter.hasNext()) 
			{


				if(koiter%1000==0) System.out.print(".");
				Resource r = iter.nextResource(); 
				
				
				koiter++;
				String subject= "";
				subject = r.toString();

				String rdfns = mmm.getNsPrefixURI("rdf");
				Property rdftype =   mmm.getProperty(rdfns, "type");

				Individual indiv = mmm.getIndividual(subject);
				String classtype="";
				int flo=0;
				if(indiv!=null && indiv.getProperty(rdftype)!=null) {
				 	// The class string is the object of the subject's rdf:type statement.
				 	classtype = indiv.getProperty(rdftype).getSeq().toString();
					flo=0;
				}
				else {
					flo=1;
					classtype= subject;
					nnoclass++;
					iclasses.add(classtype);	
				}
			
					
				// Typed subjects of an already known class need no change.
				if(flo==0 && Vt.contains(classtype)){
										
					conts++;
					continue;	
				}

				if(flo==0)
				{

					// The OWL meta-types are not turned into classes.
					if(classtype.contains("http://www.w3.org/2002/07/owl#Class") || 
							classtype.contains("http://www.w3.org/2002/07/owl#Thing") )
					;
					else {
						Vt.add(classtype);
						Hl.put(classtype,1);
						mmm.createClass(classtype);
						intro++;
						noconts++;
					}
				
				}

			}
			

			
			System.out.println("\ncsi pre "+csi.keySet().size()+" ENDS HERE! NOCLASSES="+noclass+" indies "+co1);

			// Third pass builds csi, csivalue and typos from each class's individuals.
			classes = mmm.listClasses();
			noclass=0;
			co1=0;
			int cott=0;

			int adder=0;
			while ( classes.hasNext() ) {
				OntClass thisClass = classes.next();

				System.out.println("reFOUND CLASSS "+thisClass.toString());
				noclass++;

				ExtendedIterator<Individual> instances = mmm.listIndividuals(thisClass) ;
				String curClass = thisClass.toString();
				HashSet<String> typ1 = new HashSet<String>();
				int coco=0;
				
				while(instances.hasNext()) {
					co1++;

					Individual thisInstance = instances.next();
					// only instances whose class is exactly the current one
					if(thisInstance.getOntClass().toString().equals(curClass)) {

					coco++;
					String curInstance = thisInstance.toString();
					if(true) {
						if(curInstance.contains("#")) cott++;
				ExtendedIterator<Statement> propers = thisInstance.listProperties();
				HashSet<String> propset = new HashSet<String>();
				while(propers.hasNext()) {

					Statement prop = propers.next();
					
					Property propa = prop.getPredicate();
					
								
					ArrayList<String> aak = new ArrayList<String>();
	
					
					// The values are re-listed for every statement, so a predicate with several
					// values rebuilds and overwrites the same key each time.
					List<RDFNode> aaa = thisInstance.listPropertyValues(propa).toList();
					for(RDFNode am:aaa) {
						aak.add(NodeFmtLib.strNodesNT(am.asNode()));
					}
					System.out.println("SIZOE "+aaa.size());
					System.out.println("POLA "+ curInstance+propa.toString()+ " SI "+aak.size());
					
					// The key is the instance URI joined to the predicate URI with no separator.
					// The level writer rebuilds the same key from the comma-stripped property name, so
					// both sides must keep this exact form.
					csivalue.put(curInstance+propa.toString(),aak);
					
					
					String proptext = prop.toString();
					String proparr[] = proptext.split(" ");
				
					// Statement.toString has the form "[subject, predicate, object]", so token 1
					// is the predicate URI followed by a comma. The level writer's substring strips
					// that last character again before the name is used as a key.
					propset.add(proparr[1]);
			
					// the iterator will return a java.lang.Object
					
				}

				
				
				// adder counts instances seen before; the later put replaces their set.
				if(csi.get(curInstance)!=null) {
					adder++;
				}
				
				csi.put(curInstance,propset);
		
				if(indies.contains(thisInstance.toString())==false) {
					 indies.add(thisInstance.toString());	
				}
				typ1.add(curInstance);
				
				
					}
					}
				}
				// A class with no matching individuals still gets an empty set, so typos.get
				// returns non-null for every class scanned here.
				typos.put(curClass,typ1);
			}
			
			

		}

		catch(Exception ex) {
			// A failure while loading or scanning ends the run, so no partial results are written.
			System.out.println(ex);
			System.exit(1);
		}





		
		System.out.println("csi preee "+csi.keySet().size());
		

		String orig="A";
		String old="";
		String newvt = "";

	
		
			
		System.out.println("all "+iclasses.size());
		System.out.println("CSI TOTAL "+csi.size());
	
		int countvt=0;

		int sizevt=Vt.size();
		System.out.println("VTSIZE "+sizevt);
		
		int totalfromtypos=0;
		

		String fileseparator="/";
		File directory = new File(dirname);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		
		FileWriter myWriter3=null;
		try {
			// classes.txt lists each class with its instance count; a failure to open it ends the
			// run.
			myWriter3 = new FileWriter(dirname+fileseparator+"classes.txt");
		} catch (IOException e1) {
			e1.printStackTrace();
			System.exit(1);
		} 
		
		int tal=0;
		for (String vtname:Vt) {
			int totii=0;
			if(typos.get(vtname)!=null)
			{
				totii = typos.get(vtname).size();
			}
			
			try {
				myWriter3.write("TOTAL INSTANCES in Klass "+vtname+" are "+totii+"\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
			System.out.println("TOTAL INSTANCES in Klass "+vtname+" are "+totii);
			
			tal+=totii;
		}
		
		try {
			myWriter3.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("TOTAL INSTANCES "+tal);

		// Builds each class's subtype tree. Roots are numbered across all classes, so the third
		// class gets root T3.
		for (String vtname:Vt) {

		countvt++;
		newvt = vtname;
		int flag = 0;
		
		HashSet<String> fin = typos.get(vtname);
		
	
		
		System.out.println("\n\n VTNAME: "+vtname);
		
		cal = Calendar.getInstance();
		System.out.println("STARTS "+sdf.format(cal.getTime()));
		int ttoti=0;
		
			if(typos.get(vtname)!=null)
			{
				ttoti = typos.get(vtname).size();
			}
			
		
		System.out.println("TOTAL INSTANCES in Klass "+vtname+" are "+ttoti);
		System.out.println(countvt+" out of "+sizevt+"\n");
		
		if(true) {
			// properties shared by every instance of the class
			HashSet<String> vtbi = new HashSet<String>();

			if(fin!=null)
			{
			// Intersection of predicate sets: the first instance seeds vtbi, and each later one
			// removes what it lacks. For {a,b,c}, {a,b}, {b,d} this gives {a,b,c}, then {a,b},
			// then {b}. Instances without a csi entry are skipped.
			for (String st : fin ) 
			{
				HashSet<String> tempa = csi.get(st);
				
				if(tempa==null) continue;
				if(flag==1) {
					HashSet<String> ar = (HashSet<String>) vtbi.clone();
					
					for(String ss2: ar) {
						if(tempa.contains(ss2)==false) {
							vtbi.remove(ss2);
						}
					}
					
				}
				for (String t1:tempa) {

					if(flag==0 && vtbi.contains(t1)==false) {
						vtbi.add(t1);
					}
				}
				flag=1;

			}
			}
			flag=1;

			String nexttypew="";


			ccst.put(vtname, vtbi);
			
			nexttypew=nextchar(orig);
			orignum++;
			
			// The root name T<orignum> replaces the nextchar result, so only the counter decides
			// it.
			nexttypew="T"+orignum;
			
			subtype2.put(nexttypew, vtbi);
			subtypesin.put(nexttypew, 1);

			HashSet<String> neonn = subtypesof.get(vtname);
			// The root is recorded only if the class has no subtype list yet.
			if(neonn==null) {
				neonn = new HashSet<String>();
				neonn.add(nexttypew);
				subtypesof.put(vtname, neonn);
			}
			


			orig=nexttypew;
	
			
			// The root's label records level 1 in Hl.
			Hl.put(vtname+" **"+nexttypew+"**", 1);
		
			
			int coco=0;
			
			int toti=0;
			if(typos.get(vtname)!=null)
			{
				toti = typos.get(vtname).size();
			}

			
		

			if(typos.get(vtname)!=null)
			for (String k1:typos.get(vtname)) {
				totalfromtypos++;
		
				int kokovik=0;
				
				if(true) {


					if(coco%1000==0) System.out.print("*"+((float)coco/toti)+"* ");
					coco++;
					if(typos.get(vtname)!=null && typos.get(vtname).contains(k1)) {
			
					// Only instances with predicates beyond the common set are placed below; the
					// else branch puts the others in the root's group.
					if(csi.get(k1)!=null && compa2(csi, ccst, vtname, k1)==false) {

			
					String origin="";

					int fflag=0;
					int ff2 = 0;
					boolean flagger=false;
					// look for a subtype with exactly the same property set
					topclass:
					if(subtype2.size()>0 && subtypesof.get(vtname)!=null){
					
					for(String subt: subtypesof.get(vtname)) {
						
						if(compa5(csi.get(k1), subtype2.get(subt))==true) {
							if(csi.get(k1).size()==subtype2.get(subt).size()) {

							origin=subt;
							fflag=4;
							flagger=true;
							kokovik=1;
							// An exact match only adds the instance to that subtype's group; the
							// tree is unchanged.
							HashSet<String> getInstances = subtype_grouping.get(origin);
							if(getInstances==null) {
								getInstances = new HashSet<String>();
								getInstances.add(k1);
								subtype_grouping.put(origin,getInstances);
							}
							else {
								getInstances.add(k1);
								subtype_grouping.remove(origin);
								subtype_grouping.put(origin,getInstances);
							}

							break topclass;
							}
							
						}
					}}

					
					if(flagger==false) {
					int mincom=10000;  
						int minimum =1000000;
						int siz=0;
						if(subtypesof.get(vtname)!=null) {
						// Among subtypes whose set strictly contains the instance's, the one with
						// the shortest name becomes origin, and the first found wins ties; siz
						// keeps the instance's set size.
						for(String subt: subtypesof.get(vtname)) {
							int now = subtype2.get(subt).size();
							
							if(now<minimum) minimum = now;
							if(compa5(csi.get(k1), subtype2.get(subt))==true) {
							fflag=1;
							if(subtype2.get(subt).size()>csi.get(k1).size()) {
								int ll=subt.length();
							if(ll<mincom) {
								mincom=ll;
								origin=subt;
								siz=csi.get(k1).size();
								ff2 = 1;
							}
							}
							}
							}
							
						}
						
						
						
						origin:
							if(ff2==1 && subtypesof.get(vtname)!=null) {
								for(String subt: subtypesof.get(vtname)) {
									int la = subt.length();
									if(la<mincom) {
										if(subtypesin.get(subt)>1)
										{
										if(subtype2.get(subt).size()>=siz) {
								mincom=la;
								origin=subt;
								fflag=0;
								ff2=3;
								break origin;
										}
										}
								}
									
								}
							}
						
						
					}



					
					
					
				if(fflag==1) {
					
					// Insertion above origin: the instance takes origin's name and place, and
					// origin with everything under it is renamed one level deeper.
					if(ff2==1) {
					
						// the instance becomes the subtype and the existing one with its descendants moves one level down
							kokovik=1;
							
							HashSet<String> csiold = csi.get(k1);
							
							
							// Example: origin T2_1 becomes T2_1_0, and its child T2_1_3 becomes
							// T2_1_0_3 through the same replace.
							String oldtypepref = origin;
							String newtypepref = origin+"_0";
							ff2 = 0;
							
							HashSet<String> getInstancesorig = new HashSet<String>();
							getInstancesorig.add(k1);
							
							
						
							String prefather = fatheris.get(origin);
							// Origin's level, kept so it can be restored unchanged at the end.
							int prein = subtypesin.get(origin)-1;
							ArrayList <String> subtypesof2 =null;
							subtypesof2 = new ArrayList<String>(subtypesof.get(vtname));
							ArrayList <String> used = new ArrayList<String>();
							listsort ss=new listsort();
							
							

							// A sorted copy is iterated because the class's subtype set is edited
							// during the loop.
							Collections.sort(subtypesof2, ss);


							int flo=0;
							for (String subtype:subtypesof2) {
								if(subtype.contains(oldtypepref) && subtype2.get(origin).size()>subtype2.get(subtype).size() ) flo=1;
							}


							
							for (String subtype:subtypesof2) {
								
							
								
								// Names that start with the prefix count only when nothing, or a
								// non-digit, follows it: for prefix T2_1 this accepts T2_1 and
								// T2_1_0 but not T2_11.
								if(subtypesof.get(vtname).contains(subtype) && 
										(subtype.contains(oldtypepref) && subtype.length()==oldtypepref.length() ||
										subtype.contains(oldtypepref) && !Character.isDigit(subtype.charAt(oldtypepref.length())))  ) {
									
									
	{

									String nt = subtype.replace(oldtypepref, newtypepref);

								int depthold1 = 0;
								
									depthold1=subtypesin.get(subtype);
								


								HashSet<String> csio = subtype2.get(subtype);
									String fatold = fatheris.get(subtype);
									// The father name gets the same prefix replacement, so fathers
									// inside the moved subtree follow their renamed children.
									String fathernew = fatold.replace(oldtypepref, newtypepref);

									// Every renamed subtype moves one level down; its predicate
									// set is kept.
									subtypesin.put(nt, depthold1+1);
									subtype2.put(nt, csio);

									subtypesin.remove(subtype);
									subtype2.remove(subtype);

									fatheris.remove(subtype);
									fatheris.remove(nt);
									fatheris.put(nt, fathernew);

									HashSet<String> neon = subtypesof.get(vtname);
									if(neon==null) {
										neon = new HashSet<String>();
										neon.add(nt);
										subtypesof.put(vtname, neon);
									}
									else if(subtypesof.get(vtname).contains(nt)==false) {
										neon.add(nt);
										neon.remove(subtype);
										subtypesof.remove(vtname);
										subtypesof.put(vtname, neon);
										
									}
									

									HashSet<String> getInstances = subtype_grouping.get(subtype);
									HashSet<String> getInstances2 = new HashSet<String>() ;
									// The group moves to the new name as a copy, and the old key
									// is dropped.
									getInstances2 = (HashSet<String>) getInstances.clone();
									
		
									subtype_grouping.remove(subtype);
									
									subtype_grouping.put(nt,getInstances2);
									


									
									used.add(nt);
								
								}
								}
							}
							
									
						
								
								// Origin is re-created under its old name with the instance's
								// property set, its original level and father, and the inserted
								// instance as its group.
								subtype2.remove(origin);
							subtypesin.remove(origin);
							subtype_grouping.remove(origin);
							
							subtype_grouping.put(origin,getInstancesorig);
							
							
							// Re-created origin keeps its old level, so the subtree below ends up
							// one level deeper than it.
							subtypesin.put(origin, prein+1);
							fatheris.put(origin, prefather);
							subtype2.put(origin, csiold);
							

							HashSet<String> neon = subtypesof.get(vtname);
							if(neon==null) {
								neon = new HashSet<String>();
								neon.add(origin);
								subtypesof.put(vtname, neon);
							}
							else {
								neon.remove(origin);
								neon.add(origin);
								subtypesof.remove(vtname);
								subtypesof.put(vtname, neon);
								
							}
				
					}
		
					
					
				}
				
				// The father path: attach the instance as a new child under the closest subtype
				// contained in it.
				if(fflag == 0) {

					

					int f2=0;
					{
					if(old!="" && old.equals(newvt)) continue;
					if(subtypesof.get(vtname)==null) continue;
					HashSet<String> cur = subtypesof.get(vtname);
					
					
					int fl=0;
					int level2=0;
					
					String father="";

					String nn="";
					// pick as father the subtype whose properties are all contained in the instance's, sharing the most
					if(fl==0) {
					int min=0;
					for (String ko:cur) {
							if(subtype2.get(ko)==null || subtypesin.get(ko)==null) continue;
								int sizac =subtype2.get(ko).size();
								 int comms = commons(csi.get(k1),subtype2.get(ko));
							
								// Ties on shared count go to the later candidate, since the test
								// is >=. The class root holds the intersection, so it passes
								// hasall for any instance that gets here.
								if(comms>=min && hasall(subtype2.get(ko), csi.get(k1))==true) {
									f2++;
									min=comms;
									level2= subtypesin.get(ko);
									father = ko;
								fl=1;	
						}
				}
					}
					if(fl==1) {
						kokovik=1;


					int ct=0;
					// The child index counts existing subtypes under father+"_" at the next level:
					// with father T3 at level 1 and T3_0, T3_1 already at level 2, the new name is
					// T3_2.
					nn=father+"_";

					if(subtypesof.get(vtname)!=null)
					for (String sd:subtypesof.get(vtname)) {
						if(subtypesin.get(sd)!=null && sd.contains(father+"_")==true && subtypesin.get(sd)==level2+1) {
							ct++;
							
						}
					}
					
					nn=nn+ct;

					
				// give heredity from existing class
					

					fatheris.put(nn, father);
					// The new subtype is defined by this instance's full predicate set and starts
					// with only this instance in its group.
					subtype2.put(nn, csi.get(k1));

					HashSet<String> getInstances = subtype_grouping.get(nn);
					if(getInstances==null) {
						getInstances = new HashSet<String>();
						getInstances.add(k1);
						subtype_grouping.put(nn,getInstances);
					}

					

					Hl.put(vtname+" **"+nn+"**", level2+1);
						// the level is one more than the number of '_' in the name
						char someChar = '_';
						int count = 0;

						for (int i = 0; i < nn.length(); i++)
						{
						    if (nn.charAt(i) == someChar)
						    {
						         count++;
						    }
						}
					subtypesin.put(nn, count+1);
					
					HashSet<String> neon = subtypesof.get(vtname);
					if(neon==null) {
						neon = new HashSet<String>();
						neon.add(nn);
						subtypesof.put(vtname, neon);
					}
					else {
						neon.add(nn);
						subtypesof.remove(vtname);
						subtypesof.put(vtname, neon);
					}

					}
				}
				}
					}
					else {
						HashSet<String> getInstances = subtype_grouping.get(nexttypew);
						if(getInstances==null) {
							getInstances = new HashSet<String>();
							getInstances.add(k1);
							subtype_grouping.put(nexttypew,getInstances);
						}
						else {
							getInstances.add(k1);
							subtype_grouping.remove(nexttypew);
							subtype_grouping.put(nexttypew,getInstances);
						}
					}
					}
				}
			}
			// old holds the last class processed; the father path compares it with newvt.
			old=vtname;
			cal = Calendar.getInstance();
			System.out.println("\nENDS "+sdf.format(cal.getTime()));
			
		}

		}
		// Prints every label in Hl with its level.
		for(String h:Hl.keySet()) {
			System.out.println("TYPE:  "+h+" - HL "+Hl.get(h));
		}
		System.out.println("HERE!");
		
		
		FileWriter myWriter6 = null;
		try {
			// subtypes.txt gives each subtype name followed by its predicate tokens, one per line.
			myWriter6 = new FileWriter(dirname+fileseparator+"subtypes.txt");
		} catch (IOException e1) {
			e1.printStackTrace();
		} 

		for ( String typee: subtype2.keySet()) { 
			HashSet<String>al = subtype2.get(typee); 
			
			System.out.println("\n\na"+typee);

			
			try {
				myWriter6.write("\n\n"+typee+"\n");
				for ( String sr: al) { 
					System.out.println(sr);
					myWriter6.write(sr+"\n");
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		try {
			myWriter6.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		System.out.println("SUBTYPES");


		
		FileWriter myWriter2=null;
		try {
			// schema.txt lists each class with its subtypes, their levels and their predicate set
			// sizes.
			myWriter2 = new FileWriter(dirname+fileseparator+"schema.txt");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		
		float meandepth=0;
		float maxdepth=0;
		int counter=0;
		int testtotalins=0;
		for(String sb:subtypesof.keySet()) {
			HashSet<String> it = subtypesof.get(sb);

			{
				for(String re:it) {
					String fo = fatheris.get(re);
					// typeofsubtype is filled here; the per-level grouping below depends on it.
					typeofsubtype.put(re,sb);
					if(fo!=null && fo.contains("_")) {
						System.out.print("*");
					}
					
					if(subtypesof.get(sb).size()>=1)
					{
						try {
							myWriter2.write("ORG "+sb+" SUB "+re+" level "+subtypesin.get(re)+" size "+subtype2.get(re).size() +"\n");
						} catch (IOException e) {
							e.printStackTrace();
						}
						System.out.println("ORIGN "+sb+" SUB "+re+" level "+subtypesin.get(re)+" size "+subtype2.get(re).size());
						if(subtype_grouping.get(re)!=null)
						for(String st2:subtype_grouping.get(re)) {
							testtotalins++;
						}
						
					counter++;
					// Depth statistics cover all subtypes; with no subtypes the mean is a float
					// 0/0 and prints NaN.
					meandepth+=subtypesin.get(re);
					if(subtypesin.get(re)>maxdepth) maxdepth=subtypesin.get(re);
					
					}
				}

			}
		}
		try {
			myWriter2.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		System.out.println("TEST TOTAL INST "+testtotalins);
		System.out.println(init);
		cal = Calendar.getInstance();
		System.out.println(sdf.format(cal.getTime()));

		System.out.println("total "+Vt.size());	
		System.out.println("MAX DEPTH "+maxdepth);
		System.out.println("MEAN DEPTH "+meandepth/counter);
		int indy=0;
		System.out.println("000INDY "+indy);
		
		// per level: instance -> class URI followed by its subtype name
		HashMap<String,String>[] tobeadded = new HashMap[300];

			// Distributes each grouped instance into its subtype's level; a key seen in several
			// groups keeps the last one written at that level.
			for(String groupl:subtype_grouping.keySet()) {

				HashSet<String> inst = subtype_grouping.get(groupl);
				String cla = typeofsubtype.get(groupl);

				for(String insta:inst) {
					int lev = subtypesin.get(groupl);
					if(tobeadded[lev]==null) tobeadded[lev] = new HashMap<String,String>();
					tobeadded[lev].put(insta,cla+groupl);
				}
			}
			


		
		
		OntModel[] models = new OntModel[301];

		for(int lvl=1; lvl<=maxdepth; lvl++) {
			models[lvl] = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
		}
		
		
		FileWriter myWriter = null;
		FileWriter myWriterp = null;
		FileWriter myWriter22 = null;
		FileWriter myWriterpi = null;
		try {
			// props_level collects, over all levels, the levels where each predicate appears.
			myWriterp = new FileWriter(dirname+fileseparator+"props_level");
			
			
			// Each level gets its own instance list, predicate-count file and N-Triples file.
			for(int levell=1;levell<=maxdepth;levell++) {
				System.out.println("LEVEL  "+levell);
				
				myWriterpi = new FileWriter(dirname+fileseparator+"lev"+levell+"_props_instances");
				HashMap<String,Integer> props_i = new HashMap <String,Integer> ();
				
					myWriter = new FileWriter(dirname+fileseparator+"instance_level_"+levell);
					myWriter22 = new FileWriter(dirname+fileseparator+"lv"+levell+".nt");
			

				if(tobeadded[levell]!=null)
				for (String rem:tobeadded[levell].keySet()) {

					myWriter.write(rem+"\n");
			
				String classsubtype = tobeadded[levell].get(rem);	
				int iend = classsubtype.lastIndexOf("T"); // the subtype name starts at the last "T"
				String classuri="";
				if (iend != -1) 
				{
				     // Subtype names hold exactly one "T", so the last "T" marks their start, e.g.
				     // "ex#PersonT3_1" gives class "ex#Person".
				     classuri= classsubtype.substring(0 , iend);
				}
				



				// One rdf:type triple per instance, with the class URI and not the subtype name.
				myWriter22.write("<" + rem + "> "+ "<"+"http://www.w3.org/1999/02/22-rdf-syntax-ns#type" + "> " + "<" +classuri+ "> .\n"  ); 
				
				try
				{
					// Any exception for this instance is printed, and the loop continues with the
					// next one.
					HashSet<String> ha = csi.get(rem);

					ArrayList <String> pross = new ArrayList<String>();
					for(String pro:ha) {
						System.out.println("PRO -"+pro+"-");
						pro =pro.substring(0, pro.length() - 1);
						
						// props_i counts how many instances at this level use each predicate.
						if(props_i.get(pro)==null) {
							props_i.put(pro, 1);
						}
						else {
							int pre_count= props_i.get(pro);
							props_i.remove(pro);
							props_i.put(pro, ++pre_count);
						}

						

						// A predicate's first sighting fixes props_m; props_l and properts update
						// on every sighting.
						if(props_l.get(pro)==null) {

							HashSet<String> t =new HashSet<String>();
							
							t.add(levell+"");
							properts.put(pro,t);

							props_l.put(pro, levell);
							props_m.put(pro, levell);
						}
						else {
							HashSet<String> tt = properts.get(pro);
							
							tt.add(levell+"");
							properts.remove(pro);
							properts.put(pro,tt);
							
							props_l.remove(pro);
							props_l.put(pro, levell);
						}
						

						if(pross.contains(pro)==false) {
							pross.add(pro);
							
							System.out.println("KOKOat"+rem+pro+"-");
							
							ArrayList<String> vals = csivalue.get(rem+pro);
							ArrayList<String> nodubs = new ArrayList<String>();
							for(String vv:vals) {
								if(nodubs.contains(vv)==false) nodubs.add(vv);
								else {
									
									System.exit(1);
								}
								
							}
							
							for(String nn:nodubs) {

								{
		
									
									
									
									// rdf:type is already written above
									if(pro.contains("ww.w3.org/1999/02/22-rdf-syntax-ns#type")) 
									{
									}

									else {
										// The values are already N-Triples terms from strNodesNT,
										// so they are written as they are.
										myWriter22.write("<" + rem + "> "+ "<"+pro + ">" + " " + nn + " .\n"  ); 
									}

								}

							
							}
						}

					}


				}
				catch(Exception ex) {
						System.out.println("NOT INSTA "+ex.toString());
						ex.printStackTrace();

				}
			}

			


			// The level's map is cleared once its files are written.
			if(tobeadded[levell]!=null) tobeadded[levell].clear();
				
			
			myWriter.close();
			myWriter22.close();
				
			// Each line gives a predicate and its instance count at this level.
			for(String ps:props_i.keySet()){
				myWriterpi.write(ps+" "+props_i.get(ps)+"\n");
			}
			myWriterpi.close();
			
		}
			
			int flagg=0;
			// Each line gives a predicate and its levels separated by commas, in set order rather
			// than sorted.
			for(String ps:props_l.keySet()) {
				flagg=0;
				myWriterp.write(ps+" ");
				for(String s:properts.get(ps)) {
					if(flagg==0){
						myWriterp.write(s);
						flagg=1;
					}
					else 	myWriterp.write(","+s);
					
				}
				myWriterp.write("\n");
			}
			
			myWriterp.close();

		}	
		catch(Exception e) {
			System.out.println(e);
		}
	
	

	
	
	int anothertest=0;

	int tt1=0,anothertest2=0;
	
	System.out.println("COIN");

	
	System.out.println("tt1 "+tt1+" ANOTHER TEST "+anothertest+" anothertest 2 "+anothertest2+" SUM "+(anothertest+anothertest2));
	int cks=0;
	for(String ks: CountOfTypes.keySet()) {
	
	cks+=CountOfTypes.get(ks);
	
	}


	int getGroupLevel=0;
	int level0 =0;
	int level1 = 0;
	int koll=0;
	int []grouplevel = new int[600];

	// Totals the grouped instances per level, indexed by the level number in subtypesin.
	for(String groupl:subtype_grouping.keySet()) {

		getGroupLevel=subtypesin.get(groupl);
	grouplevel[getGroupLevel]+=subtype_grouping.get(groupl).size();


	if(getGroupLevel==2) level1+=subtype_grouping.get(groupl).size();
	else if (getGroupLevel==1) level0+= subtype_grouping.get(groupl).size();
	koll++;
	}
	// Prints the instance count for each level from 1 to the deepest one.
	for(int kk=1; kk<=maxdepth; kk++) {
		System.out.println("instances in level "+kk+" is "+grouplevel[kk]);
	}
	}
}
