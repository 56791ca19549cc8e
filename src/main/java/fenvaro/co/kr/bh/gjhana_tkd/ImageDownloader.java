package fenvaro.co.kr.bh.gjhana_tkd;

/**
 * MyListAdapter, MysListAdapter, MysListAdapter2 and View_InCheck's list adapter each make one and
 * hand it out through getImageDownloader(); nothing calls a member of it. Their images are loaded
 * by ImageRepository.
 */
public class ImageDownloader {
}
