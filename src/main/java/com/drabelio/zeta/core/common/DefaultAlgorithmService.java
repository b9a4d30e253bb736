package com.drabelio.zeta.core.common;

/**
 * The built-in algorithm service: the engines are called directly, so it adds nothing.
 */
public class DefaultAlgorithmService extends AlgorithmService {
}
