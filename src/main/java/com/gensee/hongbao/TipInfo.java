package com.gensee.hongbao;

/**
 * One entry of the tip ranking, as a top-list query answers it.
 */
public class TipInfo {
}
