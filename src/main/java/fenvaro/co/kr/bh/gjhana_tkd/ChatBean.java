/*
 * Holds one chat message: its text, an ind flag that ChatListAdapter compares with 1 to choose the
 * side, a date string and two image strings (the constructor takes YouImg before MyImg).
 */
package fenvaro.co.kr.bh.gjhana_tkd;

class ChatBean {
	
	private String Msg;
    private int ind;
    private String Date;
    private String MyImg;
    private String YouImg;
	
	public ChatBean(String Msg, int ind, String Date, String YouImg, String MyImg){
		
		this.Msg = Msg;
		this.ind = ind;
		this.Date = Date;
		this.MyImg = MyImg;
		this.YouImg = YouImg;

	}
	

	public String getMsg(){
		return Msg;
	}
	

	public int getInd(){
		return ind;
	}

	public String getDate(){
		return Date;
	}
	public String getMyImg(){
		return MyImg;
	}
	public String getYouImg(){
		return YouImg;
	}
}
