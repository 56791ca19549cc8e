/*
 * Configures the shared View_bbs_list screen for the weekend study board. It differs from
 * View_showkids only in name, path and board number "6".
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Weekend study board (교육계획): rows like View_home's ([9] extension, [10] post count); list
 * thumbnails under /weekend_study_img/ (as View_home's /Home_img/ beside its /Home_file/); posts
 * open in View_home_reply as board 6. Write_compose does not lead back here, so it neither writes
 * nor edits (as View_home).
 */
public class View_weekend_study extends View_bbs_list
{
	public View_weekend_study()
	{
		super("weekend_study", "/weekend_study", 9, 10, "6", false);
	}
}
