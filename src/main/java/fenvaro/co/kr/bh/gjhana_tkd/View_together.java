/*
 * Configures the shared board list for together posts and adds the post's place to the message
 * used for editing.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * Together board (함께하는세상): rows like View_home's ([9] extension, [10] post count) plus the
 * place in [12] latitude and [13] longitude, as Write_reply's map reads it; thumbnails under
 * /together_img/; posts open in Write_reply; writes and edits lead back here.
 */
public class View_together extends View_bbs_list
{
	public View_together()
	{
		super("together", "/together", 9, 10, null, true);
	}

	// Write_recompose reads the place of a together post from msg [5] and [6]
	@Override
	String recompose_msg(String[] arr_Acode)
	{
		// Rows need at least 14 fields. For example, [12] "37.5665" and [13] "126.978" append
		// ",37.5665,126.978" to the base message.
		return super.recompose_msg(arr_Acode)+","+arr_Acode[12]+","+arr_Acode[13];
	}
}
