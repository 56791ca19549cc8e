package fenvaro.co.kr.bh.gjhana_tkd;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
