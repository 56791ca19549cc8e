/*
 * Configures the shared View_bbs_list screen for the showkids board; everything else is inherited.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Showkids board (도장소개): rows like View_home's ([9] extension, [10] post count); thumbnails under
 * /showkids_img/; posts open in View_home_reply as board 8. Write_compose does not lead back here,
 * so it neither writes nor edits (as View_home).
 */
public class View_showkids extends View_bbs_list
{
	public View_showkids()
	{
		// Same settings as View_document apart from name, path and board "8".
		super("showkids", "/showkids", 9, 10, "8", false);
	}
}
