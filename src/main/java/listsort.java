import java.util.Comparator;

/**
 * This orders subtype names longest first, so that when a subtype and its descendants are renamed
 * one level down, every descendant moves before an ancestor's new name is written over it.
 */
public class listsort implements Comparator<String> {

	public int compare(String a, String b) {
		return b.length() - a.length();
	}
}
