/*
 * Configures the shared board list for spot study posts: same columns as View_together, no board
 * number, writing enabled.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Spot study board (체험캠프): rows like View_home's ([9] extension, [10] post count); thumbnails
 * under /spot_study_img/; posts open in Write_reply; writes and edits lead back here.
 */
public class View_spot_study extends View_bbs_list
{
	public View_spot_study()
	{
		super("spot_study", "/spot_study", 9, 10, null, true);
	}
}
