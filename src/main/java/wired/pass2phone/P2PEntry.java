/*
 * Holds one entry's time, content and text number as strings, set once in the constructor and read
 * only through getters, with no setters.
 */
package wired.pass2phone;

public class P2PEntry {

	private String ENTRYtime;
    private String ENTRYcontent;
    private String ENTRYtextNo;
    
    public P2PEntry(String _time, String _content, String _textNo){
    	ENTRYtime = _time;
    	ENTRYcontent = _content;
    	ENTRYtextNo = _textNo;
    }

	public String getENTRYtime() {
		return ENTRYtime;
	}

	public String getENTRYcontent() {
		return ENTRYcontent;
	}

	public String getENTRYtextNo() {
		return ENTRYtextNo;
	}

}
