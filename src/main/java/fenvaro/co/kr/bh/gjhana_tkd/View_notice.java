/*
 * Configures the shared board list for notices, with writing and editing enabled.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Notice board (소식알림): rows like View_board's ([9] post count, [10] extension); thumbnails under
 * /Notice_img/; posts open in Write_reply; writes and edits lead back here.
 */
public class View_notice extends View_bbs_list
{
	public View_notice()
	{
		// The column arguments come as extension, then post count, hence 10, 9 here against 9, 10
		// on the other boards.
		super("Notice", "/Notice", 10, 9, null, true);
	}
}
