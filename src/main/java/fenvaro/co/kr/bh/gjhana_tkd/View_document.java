/*
 * Sets up the shared View_bbs_list screen for the document board. Listing, loading and opening
 * posts all come from the base class through these constructor arguments.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Document board (어플소식): rows like View_home's ([9] extension, [10] post count); list thumbnails
 * under /Document_img/ (as View_home's /Home_img/ beside its /Home_file/); posts open in
 * View_home_reply as board 10. Write_compose does not lead back here, so it neither writes nor
 * edits (as View_home).
 */
public class View_document extends View_bbs_list
{
	public View_document()
	{
		super("document", "/Document", 9, 10, "10", false);
	}
}
